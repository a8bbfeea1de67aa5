/*
 * Checks the showroom flow under Robolectric: the buyer's showroom tour with its ad pinning,
 * item-type filter and region filter, opening one shop's showroom items by type, and the seller's
 * register screen. On that screen the seller records or picks media, chooses a type, saves,
 * deletes, hands on the ad, and the screen and its menu entry react to permissions and shop state.
 * Each test seeds shops before AppRunner.start(), then checks both the screens and what was
 * written back to the database and FirebaseStorage. The helpers build showroom shops that already
 * have one stored panorama, upload files to ShowRoom/<folder>/<shopKey>/<name> in Storage, make
 * image and byte files in the cache dir, and find rows in RecyclerView and ListView.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.jalvafen.sofaful.user.model.vrImageData;
import com.jalvafen.sofaful.user.model.vr_img_url;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ShowroomTest {

  @Test
  public void tourShowroomsWithTheItemFilter() {
    Seed.notFirstRun();
    // Ad states: unset, false and true; the written times set the order of the shops without the
    // ad.
    showroomShop("owner1", "옛가구", "서울 강남구 1", "가구", "2020-01-01 10:00:00", null);
    showroomShop("owner2", "새소품", "부산 해운대구 2", "소품", "2021-01-01 10:00:00", false);
    showroomShop("owner3", "광고샵", "경기 수원시 3", "인테리어", "2019-01-01 10:00:00", true);
    Seed.member("buyer@mail.example", "pw123456", "buyer");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_showroom_button);
    ShowroomTourActivity tour = app.top(ShowroomTourActivity.class);
    // the ad seller is pinned first and badged, the others follow newest first
    assertEquals(Arrays.asList("광고샵", "새소품", "옛가구"), names(tour));
    assertEquals(View.VISIBLE, row(tour, 0).findViewById(R.id.showroom_tour_item_prime_logo).getVisibility());
    assertEquals(View.GONE, row(tour, 1).findViewById(R.id.showroom_tour_item_prime_logo).getVisibility());

    app.click(R.id.showroom_tour_filter_imageview);
    // The furniture filter keeps 옛가구 (가구) and the ad shop 광고샵 (인테리어) and drops 새소품 (소품).
    app.clickInDialog(R.id.showroom_filter_furniture).clickInDialog(R.id.showroom_filter_done_textview);
    assertEquals(Arrays.asList("광고샵", "옛가구"), names(tour));

    app.click(R.id.showroom_tour_title_layout);
    app.top(SearchLocationActivity.class);
    // "부산광역시" becomes the tour title and is matched against addresses such as "부산 해운대구 2".
    clickRow(app, R.id.search_location_list1, "부산광역시");
    assertEquals("부산광역시", ((TextView) tour.findViewById(R.id.showroom_tour_title)).getText().toString());
    // 새소품 is in 부산 but not furniture; the ad seller stays whatever its region
    assertEquals(Arrays.asList("광고샵"), names(tour));
  }

  @Test
  public void oneShopsShowroom() {
    Seed.notFirstRun();
    String key = showroomShop("owner1", "옛가구", "서울 강남구 1", "가구", "2020-01-01 10:00:00", null);
    List<vr_img_url> items = new ArrayList<>();
    items.add(stored(key, "비디오", "v1.mp4", "2020-01-01 10:00:00"));
    items.add(stored(key, "파노라마", "p1.png", "2020-01-01 10:00:00"));
    items.add(stored(key, "파노라마360", "p2.png", "2020-01-01 10:00:00"));
    items.add(stored(key, "GIF", "g1.mp4", "2020-01-01 10:00:00"));
    Seed.db("SellerShopDatas").child(key).child("vrImageData").child("vr_img_url").setValue(items);
    Seed.member("buyer@mail.example", "pw123456", "buyer");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_showroom_button);
    // row() picks the first visible tour row; 옛가구 is the only showroom here.
    app.click(row(app.top(ShowroomTourActivity.class), 0).findViewById(R.id.showroom_tour_item_background_imageview));
    ShowroomTourShopActivity shop = app.top(ShowroomTourShopActivity.class);
    assertEquals("옛가구", ((TextView) shop.findViewById(R.id.showroom_tour_shop_title)).getText().toString());

    // Each item type opens a different screen: 비디오 opens VideoViewActivity with the uri as "data"
    // and "url" as "type"; 파노라마 shows a guide and then FullScreenImageActivity with a one-entry
    // imageList; 파노라마360 opens PanoViewActivity.
    app.click(item(shop, R.id.showroom_tour_shop_recyclerview, 0).findViewById(R.id.showroom_item_imageview));
    VideoViewActivity video = app.top(VideoViewActivity.class);
    assertEquals(items.get(0).getVr_img_uri(), video.getIntent().getStringExtra("data"));
    assertEquals("url", video.getIntent().getStringExtra("type"));
    app.back();

    app.click(item(shop, R.id.showroom_tour_shop_recyclerview, 1).findViewById(R.id.showroom_item_imageview));
    app.click(R.id.pano_view_guide_ok_textview);
    FullScreenImageActivity full = app.top(FullScreenImageActivity.class);
    assertEquals(Arrays.asList(items.get(1).getVr_img_uri()), full.getIntent().getBundleExtra("data").getSerializable("imageList"));
    app.back();

    // Confirms that going back from the full-screen image returned to the shop's showroom before
    // the next item is tapped.
    app.top(ShowroomTourShopActivity.class);
    app.click(item(shop, R.id.showroom_tour_shop_recyclerview, 2).findViewById(R.id.showroom_item_imageview));
    PanoViewActivity pano = app.top(PanoViewActivity.class);
    assertEquals(items.get(2).getVr_img_uri(), pano.getIntent().getStringExtra("data"));
    app.back();

    // the GIF plays inline: a tap on the player starts it once the shop and its file are found
    View gif = item(shop, R.id.showroom_tour_shop_recyclerview, 3);
    tap(app, gif.findViewById(R.id.showroom_item_video_player));
    // The holder's player is reached through the RecyclerView so the test can check that the tap
    // set playWhenReady.
    ShowroomRegisterRecyclerAdapter.ShowroomRegisterViewHolder holder = (ShowroomRegisterRecyclerAdapter.ShowroomRegisterViewHolder)
        ((RecyclerView) shop.findViewById(R.id.showroom_tour_shop_recyclerview)).getChildViewHolder(gif);
    assertTrue(holder.player.getPlayWhenReady());

    app.click(R.id.showroom_tour_go_sellershop);
    app.top(BaseFrameActivity.class);
    assertTrue(app.screenTexts().contains("옛가구"));
    // the shop page hands its shop key on, here to the reviews
    app.click(R.id.btn_go_clientestimation);
    // The reviews screen receives the same key that showroomShop returned, under the "shopkey"
    // extra.
    assertEquals(key, app.top(ClientEstimation.class).getIntent().getStringExtra("shopkey"));
  }

  @Test
  public void sellerRecordsAndUploadsShowroomVideo() throws Exception {
    Seed.notFirstRun();
    String shopKey = sellerWithShowroomFlag();
    // the device's back camera and its high-quality recording profile
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
        30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
        2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu);
    app.click(R.id.showroom_detail_btn);
    ShowroomRegisterActivity register = app.top(ShowroomRegisterActivity.class);
    app.click(R.id.main_btn).click(R.id.video_btn);
    VideoCaptureActivity capture = app.top(VideoCaptureActivity.class);
    app.click(R.id.video_capture_recording_button);
    // The capture screen's filePath is filled with 2048 zero bytes between the start and stop
    // clicks; that size is checked again on the stored file.
    writeBytes(new File(capture.filePath), 2048); // what the camera records
    // The second click stops recording and returns to the register screen, showing VideoConfirm
    // and then, after OK, VideoConfirm2.
    app.click(R.id.video_capture_recording_button);
    assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof VideoConfirm);
    app.click(R.id.video_confirm_ok_textview);
    assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof VideoConfirm2);
    // Choosing to compress leaves the video pending; the save button only shows up after this.
    app.click(R.id.video_confirm2_compress_video);
    assertEquals(View.VISIBLE, register.findViewById(R.id.save_img_btn).getVisibility());
    app.click(R.id.save_img_btn).clickInDialog(R.id.btn_yes);
    assertEquals("쇼룸 투어 이미지가 등록되었습니다.", app.dialogTexts().get(0));

    // Read back: item 0 is a 비디오 with a written time and an .mp4 name, and its vr_img_uri equals
    // the download URL of ShowRoom/video/<shopKey>/<name>.
    DataSnapshot vr = Seed.read("SellerShopDatas/" + shopKey + "/vrImageData");
    DataSnapshot item = vr.child("vr_img_url/0");
    assertEquals("비디오", item.child("img_type").getValue());
    assertTrue(item.child("written_time").exists());
    String name = (String) item.child("vr_img_name").getValue();
    assertTrue(name.endsWith(".mp4"));
    Uri stored = FirebaseStorage.getInstance().getReference().child("ShowRoom/video/" + shopKey + "/" + name).getDownloadUrl().getResult();
    assertEquals(stored.toString(), item.child("vr_img_uri").getValue());
    // The stored file is the 2048-byte recording, read through the download URL's path.
    assertEquals(2048, new File(stored.getPath()).length());
    // no other shop holds the showroom ad, so this one takes it
    assertEquals(true, vr.child("vr_ad").getValue());
    // vr_type reads "가구" here even though this test never picks a type.
    assertEquals("가구", vr.child("vr_type").getValue());

    app.clickInDialog(R.id.btn_single).click(R.id.showroom_back_btn);
    app.top(MainFrameActivity.class);
  }

  @Test
  public void sellerPicksTypeAndPanoramas() {
    Seed.notFirstRun();
    // This ad-holding shop is seeded first, so the seller's shop saved below gets vr_ad false.
    showroomShop("owner9", "광고샵", "경기 수원시 3", "인테리어", "2019-01-01 10:00:00", true);
    String shopKey = sellerWithShowroomFlag();
    // Resolving ACTION_IMAGE_CAPTURE to this activity lets the panorama guide launch a camera app,
    // which the package check below confirms from the last outside intent.
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "com.example.camera";
    camera.activityInfo.name = "com.example.camera.Main";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.showroom_detail_btn);
    ShowroomRegisterActivity register = app.top(ShowroomRegisterActivity.class);

    // the type is chosen before any media
    app.click(R.id.warning_btn).click(R.id.type2_layout);
    assertEquals("소품", Seed.read("SellerShopDatas/" + shopKey + "/vrImageData/vr_type").getValue());
    assertEquals(Arrays.asList("쇼룸 투어 타입 선택이", "완료되었습니다.", "확인"), app.dialogTexts());
    app.clickInDialog(R.id.btn_single).click(R.id.back_button);

    // the panorama guide leads to the camera app
    app.click(R.id.main_btn).click(R.id.vr_btn).click(R.id.panorama_guide_ok_text);
    assertEquals("com.example.camera", last(app.outsideIntents).getComponent().getPackageName());

    // The 100x100 square is refused with a dialog. The 600x100 picture is then saved as 파노라마 and
    // the 200x100 one as 파노라마360, as read back below.
    app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("square.png", 100, 100))));
    assertTrue(app.dialogTexts().contains("해당 이미지는 파노라마"));
    app.clickInDialog(R.id.btn_single);
    app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("wide.png", 600, 100))));
    app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("sphere.png", 200, 100))));
    app.click(R.id.save_img_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);

    DataSnapshot vr = Seed.read("SellerShopDatas/" + shopKey + "/vrImageData");
    assertEquals("파노라마", vr.child("vr_img_url/0/img_type").getValue());
    assertEquals("파노라마360", vr.child("vr_img_url/1/img_type").getValue());
    // Each saved panorama has a .png name and a file at ShowRoom/panorama/<shopKey>/<name>.
    for (DataSnapshot item : vr.child("vr_img_url").getChildren()) {
      String name = (String) item.child("vr_img_name").getValue();
      assertTrue(name.endsWith(".png"));
      assertTrue(FirebaseStorage.getInstance().getReference().child("ShowRoom/panorama/" + shopKey + "/" + name).getDownloadUrl().isSuccessful());
    }
    assertEquals("소품", vr.child("vr_type").getValue());
    // another shop holds the showroom ad already
    assertEquals(false, vr.child("vr_ad").getValue());

    // a picked video is confirmed, here as a GIF, and waits to be saved
    app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallFile("clip.mp4"))));
    app.click(R.id.video_confirm2_convert_to_gif);
    assertEquals("GIF", ((TextView) item(register, R.id.showroom_media_recyclerview, 2).findViewById(R.id.showroom_item_text_logo)).getText().toString());
    assertEquals(View.VISIBLE, register.findViewById(R.id.save_img_btn).getVisibility());

    // at most five items, stored and pending together
    for (int i = 0; i < 2; i++) {
      app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("wide.png", 600, 100))));
    }
    app.click(R.id.upload_btn);
    assertEquals("최대 5개까지 등록 가능합니다.", app.dialogTexts().get(0));
    assertEquals(5, ((RecyclerView) register.findViewById(R.id.showroom_media_recyclerview)).getAdapter().getItemCount());
  }

  @Test
  public void deletingTheLastItemHandsTheAdToTheOldestOtherShowroom() {
    Seed.notFirstRun();
    // Both other shops start without the ad; 옛가구 (2019) is older than 새소품 (2021), and the handover
    // at the end follows that order.
    String older = showroomShop("owner1", "옛가구", "서울 강남구 1", "가구", "2019-01-01 10:00:00", false);
    String newer = showroomShop("owner2", "새소품", "서울 강남구 2", "소품", "2021-01-01 10:00:00", false);
    String shopKey = sellerWithShowroomFlag();
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.showroom_detail_btn);
    ShowroomRegisterActivity register = app.top(ShowroomRegisterActivity.class);
    app.click(R.id.main_btn);
    for (int i = 0; i < 2; i++) {
      app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("wide.png", 600, 100))));
    }
    // Saving with no other shop holding the ad gives it to this shop.
    app.click(R.id.save_img_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);
    assertEquals(true, Seed.read("SellerShopDatas/" + shopKey + "/vrImageData/vr_ad").getValue());
    String first = (String) Seed.read("SellerShopDatas/" + shopKey + "/vrImageData/vr_img_url/0/vr_img_name").getValue();

    // deleting one item keeps the ad; deleting the last hands it on
    RecyclerView list = register.findViewById(R.id.showroom_media_recyclerview);
    // A long click selects the first row for the delete button; its Storage file under
    // ShowRoom/panorama is removed with the database entry.
    list.getChildAt(0).findViewById(R.id.showroom_item_imageview).performLongClick();
    app.click(R.id.delete_img_btn).clickInDialog(R.id.btn_yes);
    assertEquals("쇼룸 투어 이미지가 삭제되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertFalse(FirebaseStorage.getInstance().getReference().child("ShowRoom/panorama/" + shopKey + "/" + first).getDownloadUrl().isSuccessful());
    assertEquals(1, Seed.read("SellerShopDatas/" + shopKey + "/vrImageData/vr_img_url").getChildrenCount());
    assertEquals(true, Seed.read("SellerShopDatas/" + shopKey + "/vrImageData/vr_ad").getValue());

    // Deleting the last item removes the whole vrImageData node and sets vr_ad on the older of the
    // two other showrooms.
    list.getChildAt(0).findViewById(R.id.showroom_item_imageview).performLongClick();
    app.click(R.id.delete_img_btn).clickInDialog(R.id.btn_yes);
    assertFalse(Seed.read("SellerShopDatas/" + shopKey + "/vrImageData").exists());
    assertEquals(true, Seed.read("SellerShopDatas/" + older + "/vrImageData/vr_ad").getValue());
    assertEquals(false, Seed.read("SellerShopDatas/" + newer + "/vrImageData/vr_ad").getValue());
  }

  @Test
  public void tourFiltersAndShopsOrFilesGone() {
    Seed.notFirstRun();
    showroomShop("owner1", "서울가구", "서울 강남구 1", "가구", "2021-01-01 10:00:00", null);
    String suwon = showroomShop("owner2", "수원소품", "경기 수원시 2", "소품", "2020-01-01 10:00:00", null);
    showroomShop("owner3", "성남소품", "경기 성남시 3", "소품", "2019-01-01 10:00:00", null);
    // pano1.png of the Suwon shop is deleted from Storage before the app starts, while its
    // database entry stays.
    FirebaseStorage.getInstance().getReference().child("ShowRoom/panorama/" + suwon + "/pano1.png").delete();
    Seed.member("buyer@mail.example", "pw123456", "buyer");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_showroom_button);
    ShowroomTourActivity tour = app.top(ShowroomTourActivity.class);
    // With no ad shop, the rows follow written time, newest first: 2021, 2020, 2019.
    assertEquals(Arrays.asList("서울가구", "수원소품", "성남소품"), names(tour));

    // with no ad seller the first row is filtered like the others
    app.click(R.id.showroom_tour_filter_imageview);
    app.clickInDialog(R.id.showroom_filter_done_textview); // nothing checked: the dialog stays
    // The 소품 filter keeps both 소품 shops and drops 서울가구 from the first row.
    app.clickInDialog(R.id.showroom_filter_prop).clickInDialog(R.id.showroom_filter_done_textview);
    assertEquals(Arrays.asList("수원소품", "성남소품"), names(tour));

    app.click(R.id.showroom_tour_title_layout);
    // A province then a city gives the title "경기도 수원시" and keeps only the shop at "경기 수원시 2".
    clickRow(app, R.id.search_location_list1, "경기도");
    clickRow(app, R.id.search_location_list2, "수원시");
    assertEquals("경기도 수원시", ((TextView) tour.findViewById(R.id.showroom_tour_title)).getText().toString());
    assertEquals(Arrays.asList("수원소품"), names(tour));

    // its stored file is gone: the list has expired
    app.click(row(tour, 0).findViewById(R.id.showroom_tour_item_background_imageview));
    ShowroomTourShopActivity shop = app.top(ShowroomTourShopActivity.class);
    // The item's file is gone from Storage, so tapping it shows the expired dialog, and after
    // dismissing it the tour is on top again.
    app.click(item(shop, R.id.showroom_tour_shop_recyclerview, 0).findViewById(R.id.showroom_item_imageview));
    assertEquals("해당 리스트는 만료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertEquals(tour, app.top());

    // a suspended shop no longer opens
    Seed.db("SellerShopDatas").child(suwon).child("status").setValue(1);
    app.click(row(tour, 0).findViewById(R.id.showroom_tour_item_background_imageview));
    assertEquals(tour, app.top());
    assertEquals("해당 셀러 정보가 없습니다.", app.dialogTexts().get(0));
  }

  @Test
  public void tourDistrictLeavesOutShopsWithAOneWordAddress() {
    Seed.notFirstRun();
    showroomShop("owner1", "수원소품", "경기 수원시 2", "소품", "2020-01-01 10:00:00", null);
    // Its address "경기" matches the province but has no second word, so the Suwon district leaves
    // it out.
    showroomShop("owner2", "경기가구", "경기", "가구", "2021-01-01 10:00:00", null);
    Seed.member("buyer@mail.example", "pw123456", "buyer");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_showroom_button);
    ShowroomTourActivity tour = app.top(ShowroomTourActivity.class);
    app.click(R.id.showroom_tour_title_layout);
    clickRow(app, R.id.search_location_list1, "경기도");
    clickRow(app, R.id.search_location_list2, "수원시");
    assertEquals(Arrays.asList("수원소품"), names(tour));
  }

  @Test
  public void deniedPermissionsKeepTheRegisterScreenOnTop() {
    Seed.notFirstRun();
    sellerWithShowroomFlag();
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.showroom_detail_btn);
    // With permissions refused, the video button's request carries code 323 and no capture screen
    // opens.
    app.grantPermissions = false;
    app.click(R.id.main_btn).click(R.id.video_btn);
    assertEquals(323, last(app.permissionRequests).requestCode);
    app.top(ShowroomRegisterActivity.class);
  }

  @Test
  public void deletingAStoredItemWritesOnlyStoredItems() {
    Seed.notFirstRun();
    String shopKey = sellerWithShowroomFlag();
    List<vr_img_url> items = new ArrayList<>();
    items.add(stored(shopKey, "파노라마", "p1.png", "2020-01-01 10:00:00"));
    items.add(stored(shopKey, "파노라마", "p2.png", "2020-01-01 10:00:00"));
    Seed.db("SellerShopDatas").child(shopKey).child("vrImageData").child("vr_img_url").setValue(items);
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.showroom_detail_btn);
    ShowroomRegisterActivity register = app.top(ShowroomRegisterActivity.class);
    app.click(R.id.main_btn);
    app.click(R.id.upload_btn).answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("wide.png", 600, 100))));
    // the picked panorama stays pending, off the database, while a stored one is deleted
    item(register, R.id.showroom_media_recyclerview, 0).findViewById(R.id.showroom_item_imageview).performLongClick();
    app.click(R.id.delete_img_btn).clickInDialog(R.id.btn_yes);
    DataSnapshot saved = Seed.read("SellerShopDatas/" + shopKey + "/vrImageData/vr_img_url");
    assertEquals(1, saved.getChildrenCount());
    assertEquals("p2.png", saved.child("0/vr_img_name").getValue());
  }

  @Test
  public void showroomMenuNeedsTheFlagAnActiveShopAndItsImages() {
    Seed.notFirstRun();
    String shopKey = sellerWithShowroomFlag();
    // The menu entry follows the showroom flag: GONE when false, VISIBLE after it turns true.
    Seed.db("SellerShopDatas").child(shopKey).child("basicData").child("showroom").setValue(false);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.home_menu);
    View menu = main.findViewById(R.id.showroom_detail_btn);
    assertEquals(View.GONE, menu.getVisibility());
    Seed.db("SellerShopDatas").child(shopKey).child("basicData").child("showroom").setValue(true);
    app.settle();
    assertEquals(View.VISIBLE, menu.getVisibility());
    // Status 1 hides the entry; status 3 shows it again.
    Seed.db("SellerShopDatas").child(shopKey).child("status").setValue(1);
    app.settle();
    assertEquals(View.GONE, menu.getVisibility());
    Seed.db("SellerShopDatas").child(shopKey).child("status").setValue(3);
    // With imageData.isNew true the entry is visible, but tapping it opens nothing.
    Seed.db("SellerShopDatas").child(shopKey).child("imageData").child("isNew").setValue(true);
    app.settle();
    assertEquals(View.VISIBLE, menu.getVisibility());
    app.click(menu); // the images are not registered yet: nothing opens
    assertEquals(main, app.top());
  }

  private static View item(Activity a, int listId, int position) {
    RecyclerView list = a.findViewById(listId);
    // scrollToPosition alone only asks for a scroll; the measure and layout pass at the current
    // size binds a holder at that position so findViewHolderForAdapterPosition can return it.
    list.scrollToPosition(position);
    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void tap(AppRunner app, View v) {
    // Sends a DOWN then UP pair 50 ms apart at point (1,1), a real touch gesture instead of
    // performClick, then settles so the resulting work runs.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    app.settle();
  }

  private static <T> T last(List<T> list) {
    // Returns the most recent entry; an empty list throws IndexOutOfBoundsException.
    return list.get(list.size() - 1);
  }

  private static File png(String name, int width, int height) {
    // Only the size matters; the image is blank. A second call with the same name overwrites the
    // earlier file in the cache dir.
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    try {
      ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
    } catch (Exception e) {
      // Wraps the checked ImageIO exception so callers need no throws clause.
      throw new RuntimeException(e);
    }
    return f;
  }

  private static String sellerWithShowroomFlag() {
    // Creates the signed-in seller with a shop that has the showroom flag, isNew false and one
    // photo, the three states the menu test varies; returns the shop key.
    String uid = Seed.member("seller@mail.example", "pw123456", "seller");
    SellerData shop = Seed.newShop(uid, "내가게");
    shop.getBasicData().setShowroom(true);
    shop.getImageData().isNew = false;
    shop.getImageData().getImg_url().add(new seller_ImageData(Uri.fromFile(png("photo.png", 40, 30)).toString(), "photo.png"));
    return Seed.saveShop(shop);
  }

  private static void writeBytes(File f, int size) throws Exception {
    // Creates the missing folders of the capture path before writing size zero bytes.
    f.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(f)) {
      os.write(new byte[size]);
    }
  }

  private static void clickRow(AppRunner app, int listId, String text) {
    ListView list = app.top().findViewById(listId);
    for (int i = 0; i < list.getCount(); i++) {
      // Rows are matched by equals on the adapter item; the row view is built from the adapter for
      // performItemClick, then settle() runs its effects.
      if (text.equals(list.getItemAtPosition(i))) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        app.settle();
        return;
      }
    }
    // Fails the test when no row holds the text.
    throw new AssertionError("no row " + text);
  }

  private static View row(Activity a, int index) {
    RecyclerView list = a.findViewById(R.id.showroom_tour_recyclerview);
    // getChildAt counts only attached rows, so index 0 is the top visible row, not adapter
    // position 0.
    return list.getChildAt(index);
  }

  private static List<String> names(ShowroomTourActivity tour) {
    RecyclerView list = tour.findViewById(R.id.showroom_tour_recyclerview);
    List<String> out = new ArrayList<>();
    // Reads only the rows laid out on screen; every tour test here has at most three shops.
    for (int i = 0; i < list.getChildCount(); i++) {
      out.add(((TextView) list.getChildAt(i).findViewById(R.id.showroom_tour_item_seller_textview)).getText().toString());
    }
    return out;
  }

  /** A shop with a photo and one stored panorama in its showroom; returns the shop key. */
  private static String showroomShop(String owner, String name, String address, String type, String time, Boolean ad) {
    // Saves the shop first to get its key, which the Storage path of the panorama needs.
    SellerData shop = Seed.newShop(owner, name);
    shop.getBasicData().setShop_address(address);
    shop.getBasicData().setShowroom(true);
    shop.getImageData().isNew = false;
    shop.getImageData().getImg_url().add(new seller_ImageData(Uri.fromFile(png("photo.png", 40, 30)).toString(), "photo.png"));
    String key = Seed.saveShop(shop);
    vrImageData vr = new vrImageData();
    vr.setVr_type(type);
    // ad may be null, as in the tests that give no ad state.
    vr.setVr_ad(ad);
    List<vr_img_url> items = new ArrayList<>();
    // The time given here is the panorama's written time, which the tests use for the tour order
    // and for which shop the ad goes to.
    items.add(stored(key, "파노라마", "pano1.png", time));
    vr.setVr_img_url(items);
    Seed.db("SellerShopDatas").child(key).child("vrImageData").setValue(vr);
    Seed.idle();
    return key;
  }

  /** A showroom item already uploaded to the Storage stand-in, as the register screen leaves it. */
  private static vr_img_url stored(String shopKey, String imgType, String fileName, String time) {
    // Both "파노라마" and "파노라마360" start with "파노라마" and go to the panorama folder; 비디오 and GIF go to
    // video.
    String folder = imgType.startsWith("파노라마") ? "panorama" : "video";
    // Panoramas get a 600x100 PNG; other types get a four-byte file.
    File tmp = folder.equals("panorama") ? png(fileName, 600, 100) : smallFile(fileName);
    Uri url = FirebaseStorage.getInstance().getReference().child("ShowRoom/" + folder + "/" + shopKey + "/" + fileName)
        .putFile(Uri.fromFile(tmp)).getResult().getDownloadUrl();
    vr_img_url item = new vr_img_url();
    item.setImg_type(imgType);
    item.setVr_img_name(fileName);
    item.setVr_img_uri(url.toString());
    item.setWritten_time(time);
    return item;
  }

  private static File smallFile(String name) {
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    // Writes four bytes into the cache dir under the given name, replacing any file of that name,
    // and wraps failures as RuntimeException.
    try (FileOutputStream os = new FileOutputStream(f)) {
      os.write(new byte[] {1, 2, 3, 4});
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return f;
  }
}
