/*
 * Stands in for the applet's host as both stub and context, so getAppletContext hands back the
 * same object. Each audio clip is wrapped in a Clip that records whether it was last started or
 * stopped, then stored under its URL string for tests to look up. Images are read at once through
 * ImageIO. The other host queries return null or an empty result, and the remaining calls do
 * nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.imageio.ImageIO;

//The host's part in the tests: hands images and sounds on to the JDK and records what each clip was told
public class TestHost implements AppletStub, AppletContext
{
   /**
    * Keyed by url.toString(); a second request for the same URL replaces the earlier entry.
    */
   public final Map<String, Clip> clips = new HashMap<String, Clip>();

   public static class Clip implements AudioClip
   {
      private final AudioClip clip;
      /**
       * True after play or loop, false after stop; a clip that ends by itself still reads true.
       */
      public boolean playing = false;

      private Clip(AudioClip c)
      {
         clip = c;
      }
      public void play()
      {
         playing = true;
         clip.play();
      }
      public void loop()
      {
         playing = true;
         clip.loop();
      }
      public void stop()
      {
         playing = false;
         clip.stop();
      }
   }

   public AudioClip getAudioClip(URL url)
   {
      // Applet.newAudioClip loads the sound on its own, with no context needed.
      Clip clip = new Clip(Applet.newAudioClip(url));
      clips.put(url.toString(), clip);
      return clip;
   }
   public Image getImage(URL url)
   {
      try
      {
         // ImageIO.read decodes the whole image before returning; an IOException is rethrown
         // unchecked because getImage can't throw a checked one.
         return ImageIO.read(url);
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
   }
   public boolean isActive()
   {
      return true;
   }
   public URL getDocumentBase()
   {
      return null;
   }
   public URL getCodeBase()
   {
      return null;
   }
   public String getParameter(String name)
   {
      return null;
   }
   public AppletContext getAppletContext()
   {
      return this;
   }
   public void appletResize(int width, int height) {}
   public Applet getApplet(String name)
   {
      return null;
   }
   public Enumeration<Applet> getApplets()
   {
      return Collections.emptyEnumeration();
   }
   public void showDocument(URL url) {}
   public void showDocument(URL url, String target) {}
   public void showStatus(String status) {}
   public void setStream(String key, InputStream stream) {}
   public InputStream getStream(String key)
   {
      return null;
   }
   public Iterator<String> getStreamKeys()
   {
      return Collections.emptyIterator();
   }
}
