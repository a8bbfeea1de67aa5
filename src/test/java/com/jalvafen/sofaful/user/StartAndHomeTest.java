package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
  @Test
  public void launcherShowsTheSplashThenTheHomeScreen() {
    Seed.notFirstRun();
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertEquals(1, app.depth());
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeActivity);
    assertTrue(app.screenTexts().contains("추천 스토어"));
  }
}
