/*
 * Drives the game end to end: each test builds a Game with a TestHost as its stub, shows it in an
 * undecorated 800 by 600 frame, then clicks its buttons and sends key presses on the event thread.
 * Results are read from the game's private fields through reflection, chiefly the level grid
 * indexed as [row][column] on a 25 by 45 map. They are also read from pixels of the game painted
 * into an offscreen image, and from the play state TestHost records for each clip. Writes into the
 * grid change the live game, which lets a test lay out cells next to the player before moving it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

//What a player does in the game, with the applet in a window as its host shows it
public class GameTest
{
   /**
    * Colours as 0xRRGGBB, matched against pixel(), which drops the alpha byte.
    */
   private static final int TITLE = 0x000080, OVER = 0x800000, PLAYER_2D = 0x0000FF, PLAYER_3D = 0xFF00FF;
   /**
    * JUnit builds a fresh GameTest for each test, so each test gets its own host and clip records
    * never carry over.
    */
   private final TestHost host = new TestHost();
   private Frame frame;
   private Game game;
   /**
    * The game's first and second child components, taken after init has run.
    */
   private Button begin, inst;

   @Before
   public void startGame() throws Exception
   {
      game = new Game();
      // The stub goes in before init so the applet's getAudioClip and getImage calls reach the
      // host, which records each clip.
      game.setStub(host);
      frame = new Frame();
      // Without decorations the frame has no insets, so the game gets all 800 by 600 pixels.
      frame.setUndecorated(true);
      frame.setSize(800, 600);
      frame.add(game);
      frame.setVisible(true);
      // No browser runs the applet life cycle here, so init and start are called by hand, in that
      // order.
      game.init();
      game.start();
      begin = (Button) game.getComponent(0);
      inst = (Button) game.getComponent(1);
      // Polls until the first map is in place: player code 9 at row 1, column 1 and code 4 at row
      // 24, column 38, the cell walkOntoExit steps down onto.
      waitFor(() -> level()[1][1] == 9 && level()[24][38] == 4);
   }

   @After
   public void stopGame()
   {
      game.stop();
      game.destroy();
      frame.dispose();
   }

   @Test
   public void startShowsTitleWithButtonsAndMusic() throws Exception
   {
      assertEquals("Begin", begin.getLabel());
      assertEquals("Instructions", inst.getLabel());
      assertEquals(TITLE, pixel(screen(), 400, 300));
      assertTrue(clip("Little River").playing);
   }

   @Test
   public void instructionsShowHowToPlay() throws Exception
   {
      // Queued without waiting, so this thread goes on to poll for the dialog instead of blocking
      // while the click is handled.
      EventQueue.invokeLater(() -> click(inst));
      waitFor(() -> dialog() != null);
      JDialog dialog = dialog();
      JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
      assertTrue(pane.getMessage().toString().contains("use the SPACEBAR to activate the dimensional shifter"));
      // Disposed on the event thread so no dialog is left showing for later tests.
      EventQueue.invokeAndWait(dialog::dispose);
   }

   @Test
   public void beginShowsLevelOneMap() throws Exception
   {
      // invokeAndWait returns only after the click's handler has finished, so the asserts see its
      // effects.
      EventQueue.invokeAndWait(() -> click(begin));
      assertFalse(begin.isVisible());
      assertFalse(clip("Little River").playing);
      assertTrue(clip("Intercontinental Invaders").playing);
      BufferedImage screen = screen();
      // Row 1, column 1 is the start cell; cellX(1) = 45 and cellY(1) = 75 pick a point inside it.
      assertEquals(PLAYER_2D, pixel(screen, cellX(1), cellY(1)));
      assertTrue(hasLabel(screen));
   }

   @Test
   public void arrowKeysMoveThroughPathsAndHopGreyBlocks() throws Exception
   {
      int[][] level = level();
      //Row 1 from the player on: open, grey block, open, red cube
      level[1][2] = 1;
      level[1][3] = 6;
      level[1][4] = 1;
      level[1][5] = 5;
      // Each press is handled in full before press returns; this first step goes from column 1 to
      // the open column 2.
      press(KeyEvent.VK_RIGHT);
      assertEquals(9, level[1][2]);
      // Up leaves the player at column 2.
      press(KeyEvent.VK_UP);
      assertEquals(9, level[1][2]);
      // With a grey block at column 3, right moves the player two cells to column 4 and leaves the
      // block in place.
      press(KeyEvent.VK_RIGHT);
      assertEquals(9, level[1][4]);
      assertEquals(6, level[1][3]);
      // The red cube at column 5 stops the player in this dimension.
      press(KeyEvent.VK_RIGHT);
      assertEquals(9, level[1][4]);
   }

   @Test
   public void spaceShiftsDimensionWhereRedCubesLetThrough() throws Exception
   {
      EventQueue.invokeAndWait(() -> click(begin));
      int[][] level = level();
      //Row 1 from the player on: red cube, open, grey block, open
      level[1][2] = 5;
      level[1][3] = 1;
      level[1][4] = 6;
      level[1][5] = 1;
      // In the shifted dimension the corner at (790, 590) paints white and the player magenta; the
      // second space brings the corner back to black.
      press(KeyEvent.VK_SPACE);
      BufferedImage screen = screen();
      assertEquals(0xFFFFFF, pixel(screen, 790, 590));
      assertEquals(PLAYER_3D, pixel(screen, cellX(1), cellY(1)));
      // Now the red cube is passed: the player lands on column 3 with the cube still at column 2,
      // while the grey block at column 4 holds it back.
      press(KeyEvent.VK_RIGHT);
      assertEquals(9, level[1][3]);
      assertEquals(5, level[1][2]);
      press(KeyEvent.VK_RIGHT);
      assertEquals(9, level[1][3]);
      press(KeyEvent.VK_SPACE);
      assertEquals(0x000000, pixel(screen(), 790, 590));
   }

   @Test
   public void enemiesWanderThroughOpenCells() throws Exception
   {
      Set<Integer> before = enemies();
      // Each row is copied before waiting, since the enemies move in the live grid.
      int[][] map = Arrays.stream(level()).map(int[]::clone).toArray(int[][]::new);
      assertFalse(before.isEmpty());
      // Enemies move by themselves, so the test waits for any change instead of pressing keys.
      waitFor(() -> !enemies().equals(before));
      Set<Integer> after = enemies();
      assertEquals(before.size(), after.size());
      for (int cell : after)
      {
         // A cell number n is row n / 45, column n % 45, so 47 is row 1, column 2; each new enemy
         // cell must have been open (1) or held an enemy (8) in the snapshot.
         assertTrue(map[cell / 45][cell % 45] == 1 || map[cell / 45][cell % 45] == 8);
      }
   }

   @Test
   public void walkingIntoEnemyEndsGameAndRestartsAtLevelOne() throws Exception
   {
      set("fileNum", 2);
      EventQueue.invokeAndWait(() -> click(begin));
      walkOntoExit();
      waitFor(() -> (int) get("fileNum") == 3);
      assertTrue(clip("Bocaraton").playing);
      int[][] level = level();
      //An enemy boxed in right of the player
      level[1][2] = 8;
      level[1][3] = 0;
      Thread.sleep(100);
      // Stepping onto the enemy ends the game: the centre paints the OVER colour and Begin shows
      // again.
      press(KeyEvent.VK_RIGHT);
      assertEquals(OVER, pixel(screen(), 400, 300));
      assertTrue(begin.isVisible());
      EventQueue.invokeAndWait(() -> click(begin));
      // Begin after a loss resets fileNum to 1 and reloads the first map, with the player back at
      // the start and column 2 open again.
      assertEquals(1, get("fileNum"));
      assertFalse(clip("Bocaraton").playing);
      assertTrue(clip("Intercontinental Invaders").playing);
      assertEquals(9, level[1][1]);
      assertEquals(1, level[1][2]);
      assertEquals(PLAYER_2D, pixel(screen(), cellX(1), cellY(1)));
   }

   @Test
   public void exitLoadsNextLevel() throws Exception
   {
      EventQueue.invokeAndWait(() -> click(begin));
      walkOntoExit();
      // Level two is told apart by the red cube at row 1, column 12.
      waitFor(() -> (int) get("fileNum") == 2);
      BufferedImage screen = screen();
      assertEquals(5, level()[1][12]);
      assertEquals(9, level()[1][1]);
      assertTrue(clip("Non Existant Nothing").playing);
      assertFalse(clip("Intercontinental Invaders").playing);
      assertTrue(hasLabel(screen));
   }

   @Test
   public void exitOfLevelFiveShowsEnding() throws Exception
   {
      set("fileNum", 5);
      EventQueue.invokeAndWait(() -> click(begin));
      walkOntoExit();
      // Past level five fileNum is 6; the exit cell reads 0 and no level label is drawn.
      waitFor(() -> (int) get("fileNum") == 6);
      BufferedImage screen = screen();
      assertEquals(0, level()[24][38]);
      assertTrue(clip("Girl").playing);
      assertFalse(hasLabel(screen));
   }

   @Test
   public void stopEndsThreadAndSounds() throws Exception
   {
      Thread thread = (Thread) get("th");
      assertTrue(thread.isAlive());
      // Stopped here by hand; stopGame still runs after this test, so stop and destroy are each
      // called twice.
      game.stop();
      game.destroy();
      // Waits at most five seconds for the game's thread to end.
      thread.join(5000);
      assertFalse(thread.isAlive());
      // Every clip the game ever requested must be stopped, not only the current one.
      for (TestHost.Clip clip : host.clips.values())
      {
         assertFalse(clip.playing);
      }
   }

   /**
    * Clears the start cell, puts the player at row 23, column 38, right above the exit, and
    * presses down; the grid and the listener are both updated, with setXY taking column then row.
    */
   private void walkOntoExit() throws Exception
   {
      level()[1][1] = 1;
      level()[23][38] = 9;
      ((GameListener) get("listener")).setXY(38, 23);
      press(KeyEvent.VK_DOWN);
   }

   /**
    * Gathers each enemy (code 8) as one number y * 45 + x over all 25 rows and 45 columns, so sets
    * from two moments can be compared.
    */
   private Set<Integer> enemies()
   {
      Set<Integer> cells = new HashSet<Integer>();
      for (int y = 0; y < 25; y++)
      {
         for (int x = 0; x < 45; x++)
         {
            if (level()[y][x] == 8)
               cells.add(y * 45 + x);
         }
      }
      return cells;
   }

   /**
    * A point 8 pixels into column x: the map starts at 20 and columns are 17 pixels apart, so
    * cellX(1) = 45.
    */
   private static int cellX(int x)
   {
      return 20 + 17 * x + 8;
   }

   /**
    * Rows start at 50 with the same 17-pixel spacing, so cellY(1) = 75.
    */
   private static int cellY(int y)
   {
      return 50 + 17 * y + 8;
   }

   private static int pixel(BufferedImage image, int x, int y)
   {
      return image.getRGB(x, y) & 0xFFFFFF;
   }

   //The blue "Level N" under the map
   private static boolean hasLabel(BufferedImage image)
   {
      // Scans x 300 to 599 and y 480 to 539 for any pure blue pixel.
      for (int y = 480; y < 540; y++)
      {
         for (int x = 300; x < 600; x++)
         {
            if (pixel(image, x, y) == 0x0000FF)
               return true;
         }
      }
      return false;
   }

   private BufferedImage screen() throws Exception
   {
      BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
      // Painting runs on the event thread, in turn with the game's event handling, and finishes
      // before the image is returned.
      EventQueue.invokeAndWait(() -> game.paint(image.getGraphics()));
      return image;
   }

   private void press(int key) throws Exception
   {
      // Delivered on the event thread and awaited, so the move is done when press returns.
      EventQueue.invokeAndWait(() -> game.dispatchEvent(
         new KeyEvent(game, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
   }

   private static void click(Component button)
   {
      // One click with count 1 at (5, 5) in the button's own coordinates.
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
   }

   private static JDialog dialog()
   {
      // Returns the first showing JDialog, or null when none is up.
      for (Window window : Window.getWindows())
      {
         if (window instanceof JDialog && window.isShowing())
            return (JDialog) window;
      }
      return null;
   }

   private TestHost.Clip clip(String name)
   {
      // Keys match TestHost, which stores each clip under its URL string; a clip the game never
      // requested gives null.
      return host.clips.get(Game.class.getResource("audio/" + name + ".au").toString());
   }

   private int[][] level()
   {
      // The live grid, not a copy, so writes go straight into the game.
      return (int[][]) get("level");
   }

   private Object get(String name)
   {
      try
      {
         Field field = Game.class.getDeclaredField(name);
         field.setAccessible(true);
         return field.get(game);
      }
      catch (ReflectiveOperationException e)
      {
         // Wrapped unchecked so get can be called inside waitFor's lambdas, which can't throw
         // checked exceptions.
         throw new AssertionError(e);
      }
   }

   private void set(String name, Object value) throws Exception
   {
      Field field = Game.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(game, value);
   }

   private static void waitFor(BooleanSupplier condition) throws InterruptedException
   {
      // Up to 500 polls 10 ms apart, about five seconds; the final assert checks once more, so a
      // condition that turns true at the very end still passes.
      for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
      {
         Thread.sleep(10);
      }
      assertTrue(condition.getAsBoolean());
   }
}
