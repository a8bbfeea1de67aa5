package com.jalvafen.sofaful.user;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (see README): launches the activity that the manifest's
 * MAIN/LAUNCHER intent names, lets it run as on a device, writes target/screen.png and prints the
 * texts on screen. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test
  public void start() throws Exception {
    AppRunner app = AppRunner.start();
    File png = app.screenshot(new File(System.getProperty("app.screenshot", "target/screen.png")));
    System.out.println("On screen: " + app.top().getClass().getSimpleName());
    for (String text : app.screenTexts()) {
      System.out.println("  " + text);
    }
    System.out.println("Screen drawn to " + png.getAbsolutePath());
  }
}
