/*
 * The constructor publishes the instance and builds one GameView. The first startApp shows a
 * SplashScreen on its own thread, and showMain later displays the GameView and starts its thread.
 * Pause and destroy call onIdle, destroy stopping music first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
     private boolean firstStart = true;
    public static MainMIDlet instance;
    private final GameView controller;
    public MainMIDlet() {
        instance = this;
        controller = new GameView(this);
        
    }

    public void startApp() {
         System.out.println(" I am startApp work");
        // startApp runs again on each resume, so the flag limits the splash to the first start.
        if (firstStart) {
            firstStart = false;
            SplashScreen splash = new SplashScreen();
            Display.getDisplay(this).setCurrent(splash);  
            new Thread(splash).start();
        }
    }

    public void showScreen(Displayable d) {
        Display.getDisplay(this).setCurrent(d);
    }

    public void pauseApp() {
        controller.onIdle();
    }

    public void destroyApp(boolean unconditional) {
        controller.stopMusic();
        controller.onIdle();
    }
     void quit() {
        destroyApp(false);
        notifyDestroyed();
    }
 

    public void showMain() {
        showScreen(controller);
        controller.startThread();
    }
}
