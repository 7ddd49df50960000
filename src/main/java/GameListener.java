/*
 * Turns arrow and space key presses into moves on the level grid it shares with Game. Space
 * toggles the shifted view. Each arrow checks the neighbouring cell to decide whether to block,
 * step one cell or jump two, and writes 9 into the player's new cell. Game.update receives the
 * position, the view and the loss flag after every press.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

//KeyListener which deals with user keyboard input
public class GameListener implements KeyListener
{

   //Variable Declerations
   private int[][] level;
   /**
    * Player column and row in level; Game resets them through setXY with (1, 1) after a level
    * change or a loss.
    */
   private int x = 0;
   private int y = 0;
   /**
    * Counts space presses; an odd count means the shifted view is on.
    */
   private int count = 0;
   private boolean dimension = false;
   private Game game;
   int zoneNumber = 0;
   int eX = 0;
   int eY = 0;
   boolean lose = false;
   
   //Constructor
   public GameListener(Game g, int[][] lev, int initialX, int initialY)
   {
      game = g;
      // Keeps Game's array by reference, so moves here and map loads in Game act on the same grid.
      level = lev;
      x = initialX;
      y = initialY;   
   }
   
   public void setXY(int initialX, int initialY)
   {
      x = initialX;
      y = initialY;
   }
   
   public void keyPressed(KeyEvent e)
   {
      int keyCode = e.getKeyCode();
           
      switch(keyCode)
      {
         //Dimension Shift
         //Draw correct map
         case KeyEvent.VK_SPACE:  
			count++;
			// The buffer is cleared before the next frame draws the other view.
			game.drawClear();
			if(count%2==1) 
			{
		       dimension = true;
			}
			else
			{
			   dimension = false;	
			} 
		    break;
         //Left
         case KeyEvent.VK_LEFT:
	        // A 0 or 5 blocks, and so does a 6 in the shifted view. A 5 in the shifted view and a
	        // 6 in the normal view are jumped. Neighbour and landing cells are read without bounds
	        // checks.
	        if (level[y][x-1]==5&&dimension == true)
	        {
			   // The old cell takes the landing cell's value. For example, at column 5 with a 5 at
			   // column 4 and a 1 at column 3, column 5 becomes 1, column 3 becomes 9 and x
			   // becomes 3.
			   level[y][x] = level[y][x-2];
			   level[y][x-2] = 9;
			   x -= 2;
			 }
             //Non Passable
            else if(level[y][x-1] !=0 && level[y][x-1] !=5 && !(dimension && level[y][x-1] == 6))
            {
	        // Stepping onto an enemy still moves the player there, overwriting the 8 with 9.
	        if (level[y][x-1] == 8)      
                lose = true;
	        if (level[y][x-1] == 6)
	        {  
	     	     level[y][x] = level[y][x-2];
		         level[y][x-2] = 9;
		         x -= 2;
		    }
		    else
		    {
	    	     level[y][x] = level[y][x-1];
	    	     level[y][x-1] = 9;
	    	     x--;
	    	}
             
	    
            } 
           
		    break;
         //Up
         case KeyEvent.VK_UP:
	        // Up, right and down repeat the left case with the row or column offset changed.
	        if (level[y-1][x]==5&&dimension == true)
	        {
	           level[y][x] = level[y-2][x];
	   		   level[y-2][x]=9;
			   y -= 2;		
	        }
         //Non passable
         else if(level[y-1][x] !=0 && level[y-1][x]!=5 && !(dimension && level[y-1][x] == 6))
		    { 
           if (level[y-1][x] == 8)
	           lose = true;
	        if (level[y-1][x] == 6)
	        {  
	     	     level[y][x] = level[y-2][x];
		         level[y-2][x] = 9;
		         y -= 2;
            }
		    else
		    {			   
     		     level[y][x] = level[y-1][x];
    		     level[y-1][x] = 9;
	    	     y--;		   
		    }
         } 
		      break;
         //Right     
         case KeyEvent.VK_RIGHT:
	        if (level[y][x+1]==5&&dimension == true)
	        {
			   level[y][x] = level[y][x+2];
			   level[y][x+2] = 9;
			   x += 2;
			 }
            //Non passable
            else if(level[y][x+1] !=0 && level[y][x+1]!=5 && !(dimension && level[y][x+1] == 6))
		    {  
	        if (level[y][x+1] == 8)
	        lose = true;
	        if (level[y][x+1] == 6)
	        {  
	     	     level[y][x] = level[y][x+2];
		         level[y][x+2] = 9;
		         x += 2;
            }
		    else
		    {
	    	   level[y][x] = level[y][x+1];
	    	   level[y][x+1] = 9;
	    	   x++;
	    	}	    
	
		    } 
		      break;
	 //Down
         case KeyEvent.VK_DOWN:
	        if (level[y+1][x]==5&&dimension == true)
	        {
			   level[y][x] = level[y+2][x];
			   level[y+2][x] = 9;
			   y += 2;
	        }
            //Non passable
            else if(level[y+1][x] !=0 && level[y+1][x]!=5 && !(dimension && level[y+1][x] == 6))
		    { 
		    if (level[y+1][x] == 8)
		    lose = true;
		    if (level[y+1][x] == 6)
	        {  
	     	     level[y][x] = level[y+2][x];
		         level[y+2][x] = 9;
		         y += 2;
            }
		    else
		    {
		       level[y][x] = level[y+1][x];
    	       level[y+1][x] = 9;
    	       y++;		   
		    }
            } 
		      break;      
      }
      // Runs after every key, including keys that change nothing, so Game repaints on each press.
      game.update(x, y, dimension, lose);
   }
    //Has to be here but doesnt do anything
   public void keyReleased(KeyEvent e){}   
   public void keyTyped(KeyEvent e){}
}
// END GameListener Class
