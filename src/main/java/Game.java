/*
 * Runs a tile-maze applet in which a background thread moves up to three enemies and repaints.
 * Keyboard moves come through a GameListener that edits the same level grid and reports back
 * through update(int, int, boolean, boolean). loadMap fills the grid in place from text resources,
 * so Game and the listener share one array across every level. paint shows the title image, the
 * game-over image, or a double-buffered flat or shifted view of the grid. The two draw methods
 * also detect the exit cell, load the next map and switch music through soundManager.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Game extends Applet implements Runnable
{
   //Variable Declerations
   private final int MAP_COL = 25;
   /**
    * MAP_COL is the first index of level and so counts rows, while MAP_ROW is the second index and
    * counts columns; loadMap expects that many lines and tokens.
    */
   private final int MAP_ROW = 45;
   private final int DOT_SIZE = 17;
   /**
    * Pixel cursor for the next cell during drawing; both draw methods reset it to (20, 50) and
    * step it by DOT_SIZE.
    */
   private int wallX = 25;
   private int wallY = 50;
   /**
    * Player cell as column x and row y, last reported by GameListener; the draw methods test it
    * against the exit cell at row 24, column 38.
    */
   private int x = 1;
   private int y = 1;
   private int[][] level = new int[MAP_COL][MAP_ROW];
   /**
    * Off-screen buffer that the play view is drawn into before one drawImage call copies it to the
    * screen.
    */
   private Image dbImage;
   private Graphics dbg;
   private String mapPrefix = "maps/Map";
   private String extension = ".txt";
   /**
    * Current level number; it builds resource names such as maps/Map3.txt and selects the music in
    * soundManager.
    */
   private int fileNum = 1;
   /**
    * True while the shifted view is active, as set by GameListener on each space press.
    */
   private boolean dimension = false;
   /**
    * While true, paint shows the title image, or the game-over image once lose is set.
    */
   private boolean start = true;
   private AudioClip sound1, sound2, sound3, sound4, sound5, sound6;
   private Image image1, imageOver, sprite1, sprite2, sprite3, sprite4;
   private GameListener listener;
   private Button begin, inst;
   private Thread th;

   //Methods   
   //Initialise method
   public void init()
   {
      // Clips must be loaded before sound1 can loop as title music.
      setAudioGraphic();
      sound1.loop();
      
      dbImage = createImage(getSize().width, getSize().height);
      dbg = dbImage.getGraphics();
      
      begin = new Button("Begin");
      begin.addMouseListener(new BeginListener(this));
      // Buttons are kept from taking focus so arrow and space keys keep reaching the applet's key
      // listener.
      begin.setFocusable(false);
      inst = new Button("Instructions");
      inst.addMouseListener(new InstListener(this));
      inst.setFocusable(false);
      add(begin);
      add(inst);
      setFocusable(true);
      

      
      // The listener gets the same level array reference, so player moves and enemy moves edit one
      // grid.
      listener = new GameListener(this, level, x ,y);
      addKeyListener(listener);
      
      
   }
   //Start thread
   public void start()
   {
      // Each start creates a new loop thread, and its run loads the map for the current fileNum
      // again.
      th = new Thread(this);
      th.start();
   }
   //Stop and destroy the thread and audio clips
   public void stop()
   {
      // Both stop and destroy halt the loop thread and silence every clip.
      th.stop();
      sound1.stop();
      sound2.stop();
      sound3.stop();
      sound4.stop();
      sound5.stop();
      sound6.stop();
   }
   public void destroy()
   {
      th.stop();
      sound1.stop();
      sound2.stop();
      sound3.stop();
      sound4.stop();
      sound5.stop();
      sound6.stop();
   }
   //Enemy Coordinates
   private int direction = 0;
   /**
    * track counts loop ticks; enemies move only on every tenth tick, so moves are at least 100 ms
    * apart.
    */
   private int track = 0;
   /**
    * Enemy cells found by findEXY, as column eX and row eY, one pair per slot.
    */
   private int eX1 = 0;
   private int eY1 = 0;
   private int eX2 = 0;
   private int eY2 = 0;
   private int eX3 = 0;
   private int eY3 = 0;
   /**
    * Set by update when the player meets an enemy; together with start it selects the game-over
    * screen.
    */
   private boolean lose = false;
   public void run()
   {
      try
      {
         // An IOException is ignored here, so play continues on whatever the grid already holds.
         loadMap(mapPrefix + fileNum + extension,level);
      }
      catch (IOException e)
      {
      }
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      while (true)
	      {
	         track++;
	         // Slots are zeroed before each scan so an enemy that is no longer on the grid does
	         // not keep its old coordinates.
	         eX1 = 0;
		     eY1 = 0;
		     eX2 = 0;
		     eY2 = 0;
		     eX3 = 0;
		     eY3 = 0;
	         findEXY();
		     if (track % 10 == 0)
		     {
		   		// A slot counts as empty when either coordinate is zero, so an enemy in row 0 or
		   		// column 0 never moves.
		   		if (eX1 != 0 && eY1 != 0)
		   			moveEnemy(eX1, eY1);
		   		if (eX2 != 0 && eY2 != 0)
		   			moveEnemy(eX2, eY2);
		   		if (eX3 != 0 && eY3 != 0)
		   			moveEnemy(eX3, eY3);		   
		      }

	         repaint();
          try
          {
             Thread.sleep(10);
          }
          catch(InterruptedException e)
          {
          }
         // After each sleep the thread raises itself to maximum priority, so only the first map
         // load and the first tick run at minimum priority.
         Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
         
	      }
	      
   }
   //Paints the title screen, the game over screen or the current map
   public void paint(Graphics g)
   {
      // Title screen while start is set and lose is clear, game-over screen when both are set,
      // otherwise the play view drawn into the buffer.
      if(start==true && lose ==false)
      {
      
			g.drawImage(image1, 0, 0, this);
	      
	  } 
	  else if(start==true && lose ==true)
	  {
	     g.drawImage(imageOver, 0, 0, this);
	  }  
	  else
	  {  
	   
	     
	    if(!dimension)
	    {  
	     dbg.setColor(Color.BLACK);
		   // A black backdrop for the flat view; the shifted view clears to white instead.
		   dbg.fillRect(0,0,800,600);
		   drawMap2D();
	     } 
		else 
		{
			dbg.setColor(Color.WHITE);
		   dbg.fillRect(0,0,800,600);
		   drawMap3D();
		} 
		 dbg.setColor(Color.BLUE);
		 Font font = new Font("Verdana", Font.BOLD, 45);
		 dbg.setFont(font);
		 // No label is drawn once fileNum reaches 6, the level that soundManager gives sound6.
		 if (fileNum != 6)
		    dbg.drawString("Level " + fileNum, 300, 525);
	   	 g.drawImage(dbImage, 0, 0, this);

	 }
			
   }   
   /**
    * Overriding update to call paint directly skips the default background clear, so the buffered
    * frame replaces the old one without flicker.
    */
   public void update(Graphics g)
   {
      paint(g);
   
   }
   //Draws the map when not in dimension shift
   public void drawMap2D()
   {  
   //Sets the wall coordinates
      wallX = 20;
      wallY = 50;
   
      // Rows run over MAP_COL and columns over MAP_ROW; these loop variables hide the player
      // fields x and y only inside the loops.
      for(int y = 0; y < MAP_COL; y++)
      {
         for(int x = 0; x < MAP_ROW; x++)
         {
            // Codes: 9 is the player sprite, 0 and 5 the wall sprite, 1 and 6 white floor, 4
            // orange, and 8 the enemy sprite. A value matching no branch draws nothing and does
            // not advance wallX, shifting the rest of the row left. For example, column 3 of row 2
            // is drawn at (71, 84).
            if(level[y][x]==9)
            {
			   dbg.drawImage(sprite1, wallX, wallY, this);
               wallX += DOT_SIZE;
            }
            //Wall
            if(level[y][x] == 0 || level[y][x] == 5)
            {
			   dbg.drawImage(sprite3, wallX, wallY, this);
               wallX += DOT_SIZE;
            }
            if(level[y][x]==1)
            {  
               dbg.setColor(Color.WHITE);
               dbg.fillRect(wallX, wallY,DOT_SIZE,DOT_SIZE);  
			   dbg.setColor(Color.BLACK);
               drawDot(wallX,wallY,DOT_SIZE,DOT_SIZE);
               wallX += DOT_SIZE;
            }
            if(level[y][x] == 6)
            {  
               dbg.setColor(Color.WHITE);
               dbg.fillRect(wallX, wallY,DOT_SIZE,DOT_SIZE);
               drawDot(wallX,wallY,DOT_SIZE,DOT_SIZE);
               wallX += DOT_SIZE;
            }
            if(level[y][x] == 4)
            {
               dbg.setColor(Color.ORANGE);
               dbg.fillRect(wallX, wallY,DOT_SIZE,DOT_SIZE);
               drawDot(wallX,wallY,DOT_SIZE,DOT_SIZE);
               wallX += DOT_SIZE;
            }
            if(level[y][x] == 8)
            {
				dbg.drawImage(sprite2, wallX, wallY, this);
               wallX += DOT_SIZE;
            }
         }
	     wallX = 20;
         wallY += DOT_SIZE;
      }  
      // Here x and y are the player fields again, and reaching row 24, column 38 finishes the
      // level. loadMap refills the shared array, and setXY moves the listener back to (1, 1) to
      // match.
      if(y == MAP_COL-1 && x == 38)
      {  
	     level[y-1][x]=0;
         dbg.clearRect(0,0,800,600);
         fileNum++;
         x = 1;
         y =1;
         listener.setXY(x,y);
         try
         {
            loadMap(mapPrefix + fileNum + extension,level);
         }
         catch (IOException e)
         {
	        
         }
         // Runs after the increment, so the music matches the level just loaded.
         soundManager();
         repaint();
      }
   }
   
   //Draw map when in dimension shift
   public void drawMap3D()
   {
      // Same layout as drawMap2D, but walls become cubes: 0 is black, 5 red, and 4 and 8 orange.
      // Code 6 becomes dark grey floor, and the player uses sprite4.
      wallX = 20;
      wallY = 50;
   
      for(int y = 0; y < MAP_COL; y++)
      {
         for(int x = 0; x < MAP_ROW; x++)
         {
            if(level[y][x]==1)
            {  
               dbg.setColor(Color.WHITE);
               dbg.fillRect(wallX, wallY, DOT_SIZE, DOT_SIZE);
               drawDot(wallX, wallY, DOT_SIZE, DOT_SIZE);
               wallX += DOT_SIZE;
            }
            if(level[y][x]==6)
            {
                  dbg.setColor(Color.darkGray);
                  dbg.fillRect(wallX, wallY, DOT_SIZE, DOT_SIZE);
                  drawDot(wallX, wallY, DOT_SIZE, DOT_SIZE);
                  wallX += DOT_SIZE;
             }
            if(level[y][x] == 0)
            {
               dbg.setColor(Color.black);
			   drawCube(wallX, wallY, DOT_SIZE, DOT_SIZE);
			   wallX += DOT_SIZE;
			}
			if(level[y][x]==9)
            {
			   dbg.drawImage(sprite4, wallX, wallY, this);
               wallX += DOT_SIZE;
            }
	    	if(level[y][x] == 4)
            {
               dbg.setColor(Color.ORANGE);
               drawCube(wallX, wallY, DOT_SIZE, DOT_SIZE);
               wallX += DOT_SIZE;              
            }
            if(level[y][x] == 5)
            {
               dbg.setColor(Color.RED);
               drawCube(wallX, wallY, DOT_SIZE, DOT_SIZE);
			   wallX += DOT_SIZE;
			}
			if(level [y][x] == 8)
			{
               dbg.setColor(Color.ORANGE);
               drawCube(wallX, wallY, DOT_SIZE, DOT_SIZE);
               wallX += DOT_SIZE;
            }
         }
	     wallX = 20;
         wallY += DOT_SIZE;
      }  
      // Same exit test and level change as in drawMap2D, so the exit works in either view.
      if(y == MAP_COL-1 && x == 38)
      {  
         level[y-1][x]=0;
	  
         dbg.clearRect(0,0,800,600);
         fileNum++;
         x = 1;
         y =1;
         listener.setXY(x,y);
         
         try
         {
            loadMap(mapPrefix + fileNum + extension,level);
         }
         catch (IOException e)
         {
	        
         }
         soundManager();
         repaint();
      }
   }
   //Controls teh audio files
   public void soundManager()
   {
	     // Each level stops the previous level's loop and starts the next; level 1's sound2 is
	     // started by BeginListener. Level 5 returns to sound1, level 6 plays sound6 once, and any
	     // other value changes nothing.
	     if (fileNum == 2)
	     {
	        sound2.stop();
	        sound3.loop();
	     }
	     else if (fileNum == 3)
	     {
	        sound3.stop();
	        sound4.loop();
	     }
	     else if (fileNum == 4)
	     {
	        sound4.stop();
	        sound5.loop();
	     }
	     else if (fileNum == 5)
	     {
	        sound5.stop();
	        sound1.loop();
	     }
	     else if (fileNum == 6)
	     {
	        sound1.stop();
	        sound6.play();	     
	     }
   }
   //Load map files from directory
   public void loadMap(String fileName, int[][] level) throws IOException
   {
      //Get input from selected file
      InputStream file = Game.class.getResourceAsStream(fileName);
      // The resource is found relative to Game's class. Each of the 25 lines must hold at least 45
      // whitespace-separated integers: extra tokens are ignored, and a short line throws from
      // nextToken.
      BufferedReader in = new BufferedReader(new InputStreamReader(file));
      String input = in.readLine();
   
      // The array is filled in place rather than replaced, which keeps GameListener's reference to
      // the same grid valid.
      for(int y =0; y < MAP_COL; y++)
      {
         StringTokenizer st = new StringTokenizer(input);
      
         for(int x = 0; x < MAP_ROW; x++)
         {
            level[y][x] = Integer.parseInt(st.nextToken());
         }  
         input = in.readLine();
      
      } 
	   in.close();
   }
   //Draw lines used in 2 dimentions
   public void drawDot(int x, int y, int width, int height)
   {
      dbg.drawRect(x,y,width,height);
   
   }
   //Draw lines used in 3 dimentions
   public void drawCube(int x, int y, int width, int height)
   {
      // Draws a front square, a copy shifted 5 pixels left and down, and four corner lines joining
      // them. For x 20, y 50 and size 17, the squares sit at (20, 50) and (15, 55).
      dbg.drawRect(x, y, width, height);
      dbg.drawRect(x-5, y+5, width, height);
      dbg.drawLine(x, y, x-5, y+5);
      dbg.drawLine(x+width, y, x-5+width, y+5);
      dbg.drawLine(x, y+height, x-5, y+5+height);
      dbg.drawLine(x+width, y+height, x-5+width, y+5+height);
   }  
   //Clear the graphics
   public void drawClear()
   {
      // Clears an 800 by 800 area of the buffer, covering the 800 by 600 play area; GameListener
      // calls it on each view switch.
      dbg.clearRect(0,0,800,800);
   }  
   //Set the audio and graphics
   public void setAudioGraphic()
   {
     // getImage returns at once, so an image may still be loading when it is first painted.
     image1 = getImage(Game.class.getResource("images/Image3.gif"));
	  imageOver = getImage(Game.class.getResource("images/ImageOver.gif"));
	  sprite1 = getImage(Game.class.getResource("images/Sprite1.gif"));
     sprite2 = getImage(Game.class.getResource("images/Sprite2.gif"));
     sprite3 = getImage(Game.class.getResource("images/Sprite3.gif"));
     sprite4 = getImage(Game.class.getResource("images/Sprite4.gif"));
     sound1 = getAudioClip(Game.class.getResource("audio/Little River.au"));
     sound2 = getAudioClip(Game.class.getResource("audio/Intercontinental Invaders.au"));
     sound3 = getAudioClip(Game.class.getResource("audio/Non Existant Nothing.au"));
     sound4 = getAudioClip(Game.class.getResource("audio/Bocaraton.au"));
     sound5 = getAudioClip(Game.class.getResource("audio/Adelante.au"));
     sound6 = getAudioClip(Game.class.getResource("audio/Girl.au"));
  }
  //Find enemy coordinates
  public void findEXY()
  {
	 // Scans row by row and stores the first three cells holding 8 into slots 1 to 3. Further
	 // enemies are ignored, and unfilled slots keep their previous values, which run zeroes before
	 // each scan.
	 int count = 0;
	 for (int i = 0; i < level.length; i++)
	 { 
	 	for (int j = 0; j < level[0].length; j++)
	 	{
	 		if (level[i][j] == 8 && count == 0)
	 		{
	 			eY1 = i;
	 			eX1 = j;
	 			count++;
	 		}
	 		else if (level[i][j] == 8 && count == 1)
	 		{
	 			eY2 = i;
	 			eX2 = j;
	 			count++;	 		
	 		}
	 		else if (level[i][j] == 8 && count == 2)
	 		{
			 	eY3 = i;
			 	eX3 = j;
			 	count++;	
	 		}
	 	}
	 }
  }
  //move the enemy character
  public void moveEnemy(int x, int y)
  {
     // 0 moves left, 1 right, 2 down and 3 up. The enemy moves only when the target holds 1, and
     // the old cell takes that 1, so the move is a swap.
     direction = (int)(Math.random() * 4);
	  
	  switch(direction)
  	  {
   	 	 case 0:
   	 	 	if (level[y][x-1] == 1)
   	 	 	{
   	 	 		level[y][x] = level[y][x-1];
   	 	 		level[y][x-1] = 8;
   	 	 		// Rescans so the slots hold the new position before the next slot's move in this
   	 	 		// tick.
   	 	 		findEXY();
   	 	 	}
   	 	 	break;
   	 	 case 1:
   	 	 	if (level[y][x+1] == 1)
   	 	 	{
   	 	 		level[y][x] = level[y][x+1];
   	 	 		level[y][x+1] = 8;
   	 	 		findEXY();
   	 	 	}
   	 	 	break;
   	 	 case 2:
   	 	 	if (level[y+1][x] == 1)
   	 	 	{
   	 	 		level[y][x] = level[y+1][x];
   	 	 		level[y+1][x] = 8;
   	 	 		findEXY();
   	 	 	}
   	 	 	break;
   	 	 case 3:
   	 	 	if (level[y-1][x] == 1)
   	 	 	{
   	 	 		level[y][x] = level[y-1][x];
   	 	 		level[y-1][x] = 8;
   	 	 		findEXY();
   	 	 	}
   	 	 	break;	
      }
   }
   
   //Update the Graphics
   public void update(int x, int y, boolean dimension, boolean lose)
   {
      // A loss needs both the listener's lose flag and the player standing on a recorded enemy
      // cell. For example, with eX1 12 and eY1 7, a set flag and the player at (12, 7) end the
      // game.
      this.dimension = dimension;
      this.x = x;
      this.y = y;
      //If caught by enemy
      if (lose && ((y == eY1 && x==eX1) || (y == eY2 && x==eX2) || (y == eY3 && x==eX3)))
      {
         try
         {
        	  // Switches to the game-over screen, moves the listener back to (1, 1), stops the
        	  // level music, resets fileNum, reloads map 1 into the shared grid and shows Begin
        	  // again.
        	  this.lose = true;
   	      start = true;
   	      listener.setXY(1,1);
   	      sound2.stop();
   	      sound3.stop();
   	      sound4.stop();
   	      sound5.stop();
   	      fileNum = 1;
           //Reset
     	      begin.setVisible(true);
     	      loadMap(mapPrefix + 1 + extension,level);
         }
     	   catch (IOException e)
     	   {
     	   }
      }
      repaint();
   }
   //Button Listeners
   private static class BeginListener extends MouseAdapter
   {
   //Start the applet
   	private final Game game;
   	
   	private BeginListener(Game g)
   	{
   		game = g;
   	}
   	
   	/**
   	 * Leaves the title or game-over screen: it clears both mode flags, hides the button and swaps
   	 * title music sound1 for level-1 music sound2.
   	 */
   	public void mouseClicked(MouseEvent e)
   	{   		
	   	game.lose = false;
   	    game.start = false;
   	    game.begin.setVisible(false);
	   	game.sound1.stop();
	   	game.sound2.loop();
	   	game.repaint();
   	}
   }
   //Button listener
   private static class InstListener extends MouseAdapter
   {
   	private final Game game;
   	
   	private InstListener(Game g)
   	{
   		game = g;
	}
   	public void mouseClicked(MouseEvent e)
   	{
   	   // Shows the rules in a modal dialog with no parent component.
   	   JOptionPane.showMessageDialog(null,"The objective of this game is to move your sprite to the end of the maze,\n" + 
   	   		   "designated by the orange square.  Use the arrow keys to maneuver your character.\n" +
   	   		   "At certain points in the game, you may find that you are trapped with no exit.\n" +
   	   		   "When this occurs, use the SPACEBAR to activate the dimensional shifter.\n" + 
   	   		   "In the Third Dimension, red cubes allow you to pass through certain walls, while \n" +
   	   		   "grey blocks obstruct your path. \n" +
   	   		   "Be careful warned, the Green Terror Squad is on the lookout for you, do not touch\n" + 
   	   		   "them or you will surely die!Use the dimensional shifter wisely!");
   	}
   }

}
//End Game main class
