/*
 * Exercises the app's media screens end to end under Robolectric: the full-screen photo pager, the
 * multi-photo picker fed by a test media store, the cropper and the get-image flow into a test
 * screen, the image filters, and the interest picker and text-edit screen. Each test logs in
 * through AppDriver and starts a screen with ActivityBuilder. It then either takes the next
 * started activity, or builds the activity by hand from the captured request intent and feeds
 * results back with receiveResult. The helpers at the end wait for loaded pictures, tap grid cells
 * the way the grid does, read picked paths, and compare bitmaps pixel by pixel.
 */
package com.belvanex.app.linjin.profile;

import static com.belvanex.app.linjin.profile.ProfileTest.clickItem;
import static com.belvanex.app.linjin.profile.ProfileTest.picture;
import static com.belvanex.app.linjin.profile.ProfileTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.KeyValueBo;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.ui.TestActivity;
import com.belvanex.app.linjin.ui.bbs.CommentPickPhotoActivity;
import com.belvanex.app.linjin.ui.setting.PhotoViewActivity;
import com.belvanex.app.linjin.ui.user.InterestSelectItemsActivity;
import com.belvanex.app.linjin.ui.user.UserInfoChangeContentActivity;
import com.belvanex.app.linjin.ui.view.HackyViewPager;
import com.edmodo.cropper.CropImageView;
import com.vellelor.app.cookbook.activity.GetImageActivity;
import com.vellelor.app.cookbook.activity.VelleLorCropperActivity;
import com.vellelor.app.cookbook.image.ImageFilterFactory;
import com.vellelor.app.cookbook.image.ImageFilterFactory.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** PROFILE-MEDIA J24–J27: photos full-screen, picking photos, the crop screen and filters, pickers. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Base of every picture URL in j24. photoShowing later waits until some page shows what was
     * loaded from one of these URLs.
     */
    private static final String FILES = "http://127.0.0.1:18080/files/";

    @Test
    public void j24_photosFullScreen() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000011", "abc123");
        ArrayList<PicBo> pics = new ArrayList<PicBo>();
        for (String name : new String[]{"community1.png", "community2.png", "coupon.png"}) {
            pics.add(new PicBo(FILES + name));
        }
        // Opens at index 1 of 3 pictures. The guide reads the index plus one over the count, so it
        // starts at "2/3" with the pager on item 1.
        ActivityBuilder.toPhotoView(main, pics, 1, 3);
        Activity photos = AppDriver.next(main);
        assertEquals(PhotoViewActivity.class, photos.getClass());
        TextView guide = (TextView) photos.findViewById(R.id.guideview);
        HackyViewPager pager = (HackyViewPager) photos.findViewById(R.id.viewpager);
        assertEquals("2/3", guide.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // photoShowing only searches the pager's current children, so this waits until all three
        // pages exist before looking for each URL.
        AppDriver.idleUntil(() -> pager.getChildCount() == 3);
        // Every picture must end up on some page, not just the one the pager opened at.
        for (PicBo pic : pics) {
            photoShowing(pager, pic.url);
        }
        PhotoView photo = photoShowing(pager, pics.get(1).url);
        // Zooming the middle photo checks that the page holds a working PhotoView and not only an
        // image.
        photo.setScale(2f);
        assertEquals(2f, photo.getScale(), 0.01f);

        // The guide follows page changes made in code as well as swipes: item 2 gives "3/3" and
        // item 0 gives "1/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", guide.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/3", guide.getText().toString());

        // no photos: the screen closes at once
        ActivityBuilder.toPhotoView(main, new ArrayList<PicBo>(), 0, 0);
        // An empty list with index and count 0 must leave the screen finishing straight after it
        // starts.
        assertTrue(AppDriver.next(main).isFinishing());
    }

    @Test
    public void j25_pickUpToNinePhotos() throws Exception {
        // Installed before login, so the picker's media query is answered by the images added
        // below.
        TestMediaStore media = TestMediaStore.install();
        Activity main = AppDriver.registerAndLogin("13880000012", "abc123");
        List<String> camera = new ArrayList<String>();
        // Eleven pictures with dates 1000 to 1010, so a higher i is newer. p0 to p7 go to Camera
        // and p8 to p10 to Screenshots. camera is built by inserting at the front, so it ends
        // newest first with p7 at index 0.
        for (int i = 0; i < 11; i++) {
            File file = picture(main, "gallery/p" + i + ".jpg", 120, 90, Color.rgb(20 * i, 100, 100));
            media.addImage(file, i < 8 ? "Camera" : "Screenshots", 1000 + i);
            if (i < 8) {
                camera.add(0, file.getAbsolutePath());
            }
        }
        // A media row whose file does not exist. The grid count of 12 below shows it is left out
        // of the list.
        media.addImage(new File(main.getCacheDir(), "gone.jpg"), "Camera", 2000); // a file no longer there

        // A null selection means nothing is preselected, so the done label starts from zero.
        ActivityBuilder.toCommentPickPhotoView(main, 5, null);
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric only records startActivityForResult, so the picker is built from the
        // captured intent.
        Activity pick = Robolectric.buildActivity(CommentPickPhotoActivity.class, pickIntent).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.photo_view);
        TextView done = (TextView) pick.findViewById(R.id.operate_text);
        assertEquals(12, grid.getAdapter().getCount()); // the camera tile and the 11 pictures, newest first
        // Position 0 is the camera tile, and position 1 holds the newest picture, p10 with date
        // 1010.
        assertEquals(new File(main.getCacheDir(), "gallery/p10.jpg").getAbsolutePath(), path(grid, 1));

        List<String> chosen = new ArrayList<String>();
        // Taps cells 1 to 10. The tenth tap is over the limit: it raises the over-size toast and
        // is not selected. chosen therefore holds the first nine paths in tap order.
        for (int i = 1; i <= 10; i++) {
            tap(grid, i);
            if (i <= 9) {
                chosen.add(path(grid, i));
            }
        }
        // The limit message is formatted with "9", the same limit the done label shows as "(9/9)".
        assertEquals(pick.getString(R.string.over_photo_size, "9"), ShadowToast.getTextOfLatestToast());
        assertEquals("完成(9/9)", done.getText().toString());
        tap(grid, 3); // deselect
        // Removing by path keeps chosen in the order of the remaining taps, which is the order the
        // result list must have.
        chosen.remove(path(grid, 3));
        assertEquals("完成(8/9)", done.getText().toString());

        // the album list: all pictures, then each album as its newest picture comes
        pick.findViewById(R.id.album_text).performClick();
        ListView albums = (ListView) pick.findViewById(R.id.album_list);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Three entries: all pictures, then the two albums. Item 2 is Camera, and it shows 9
        // cells: the camera tile plus its 8 pictures.
        assertEquals(3, albums.getAdapter().getCount());
        clickItem(albums, 2);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Camera", ((TextView) pick.findViewById(R.id.album_text)).getText().toString());
        assertEquals(9, grid.getAdapter().getCount());
        // The first picture in the Camera album is p7, the newest Camera image, which is
        // camera.get(0).
        assertEquals(camera.get(0), path(grid, 1));

        // The eight choices made under all pictures survive the album switch and come back in
        // "param_photo" in tap order.
        done.performClick();
        assertTrue(pick.isFinishing());
        assertEquals(chosen, shadowOf(pick).getResultIntent().getStringArrayListExtra("param_photo"));
    }

    @Test
    public void j25_cameraTileAddsTheNewPhoto() throws Exception {
        TestMediaStore media = TestMediaStore.install();
        Activity main = AppDriver.registerAndLogin("13880000013", "abc123");
        File old = picture(main, "gallery/old.jpg", 120, 90, Color.GRAY);
        media.addImage(old, "Camera", 1000);
        // One path preselected from the caller, so the done label already counts it as 1/9.
        ArrayList<String> selected = new ArrayList<String>(Arrays.asList(old.getAbsolutePath()));
        ActivityBuilder.toCommentPickPhotoView(main, 5, selected);
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity pick = Robolectric.buildActivity(CommentPickPhotoActivity.class, pickIntent).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.photo_view);
        assertEquals("完成(1/9)", ((TextView) pick.findViewById(R.id.operate_text)).getText().toString());

        // The camera tile at position 0 starts an image capture whose EXTRA_OUTPUT names where the
        // shot must go. media.file maps that URI to the file.
        tap(grid, 0);
        Intent capture = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = media.file(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes the picture where a camera app would have saved it, before the capture result is
        // delivered.
        write(shot, 640, 480, Color.YELLOW);
        shadowOf(pick).receiveResult(capture, Activity.RESULT_OK, null);
        // The result is handled asynchronously, so the test waits for the picker to finish. The
        // new shot is appended after the preselected path.
        AppDriver.idleUntil(pick::isFinishing);
        assertEquals(Arrays.asList(old.getAbsolutePath(), shot.getAbsolutePath()),
                shadowOf(pick).getResultIntent().getStringArrayListExtra("param_photo"));
        // The picker also registers the shot in the media store, and the query finds it by its
        // path and checks its bucket name as it stands.
        try (Cursor c = pick.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{shot.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0013", c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
        }
    }

    @Test
    public void j26_cropScreenAndTestScreen() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000014", "abc123");
        File big = picture(main, "big.png", 1000, 800, Color.rgb(30, 90, 200));
        // The cropper gets the image path and a size of 200 through its two intent extras.
        Activity cropper = Robolectric.buildActivity(VelleLorCropperActivity.class,
                new Intent(main, VelleLorCropperActivity.class).putExtra(VelleLorCropperActivity.PARAM_IMAGEFILEPATH,
                        big.getAbsolutePath()).putExtra(VelleLorCropperActivity.PARAM_IMAGESIZE, 200)).setup().get();
        CropImageView crop = (CropImageView) cropper.findViewById(R.id.cropview);
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(com.edmodo.cropper.R.id.ImageView_image))
                .getDrawable()).getBitmap();
        // The shown bitmap is scaled to the screen width with its aspect ratio kept. On a
        // 480-pixel-wide screen that gives 480 by 384, and the height is allowed 1 pixel for
        // rounding.
        int screen = cropper.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen, shown.getWidth());
        assertEquals(screen * 800 / 1000, shown.getHeight(), 1);
        Bitmap cropped = crop.getCroppedImage();
        // The crop must not be empty and can be no wider than the shown bitmap.
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= shown.getWidth());

        // the test screen gets a picture through GetImageActivity (album, then crop) and shows it
        Activity test = Robolectric.buildActivity(TestActivity.class, new Intent(main, TestActivity.class)).setup().get();
        test.findViewById(R.id.btn).performClick();
        // The test screen's button asks GetImageActivity for a picture. That activity is built
        // from the captured intent, and its dialog's album button is clicked.
        Intent chooser = shadowOf(test).getNextStartedActivityForResult().intent;
        Activity getImage = Robolectric.buildActivity(GetImageActivity.class, chooser).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_album).performClick();
        Intent album = shadowOf(getImage).getNextStartedActivityForResult().intent;
        // Plays the album's answer: a file URI to a 400 by 400 green picture. GetImageActivity
        // then asks for a crop.
        shadowOf(getImage).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture(main, "album.jpg", 400, 400, Color.GREEN))));
        Intent cropRequest = shadowOf(getImage).getNextStartedActivityForResult().intent;
        // Plays the crop's output by writing a 200 by 200 green picture to the file named in the
        // crop request's EXTRA_OUTPUT.
        write(new File(((android.net.Uri) cropRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200, 200, Color.GREEN);
        shadowOf(getImage).receiveResult(cropRequest, Activity.RESULT_OK, new Intent());
        // Robolectric does not chain results, so GetImageActivity's result code and intent are
        // handed on to the test screen by hand.
        shadowOf(test).receiveResult(chooser, shadowOf(getImage).getResultCode(), shadowOf(getImage).getResultIntent());
        Bitmap picked = ((BitmapDrawable) ((ImageView) test.findViewById(R.id.iv)).getDrawable()).getBitmap();
        // The test screen shows the cropped picture, which is 200 wide, and not the 400-wide album
        // picture.
        assertEquals(200, picked.getWidth());
        assertEquals(Color.GREEN, picked.getPixel(100, 100));
    }

    @Test
    public void j26_filtersChangeThePictureAsNamed() {
        // 40 x 40 pictures: halves (left red, right blue) and a ramp (red growing by 6 a column)
        int red = Color.rgb(200, 40, 40);
        int blue = Color.rgb(40, 40, 200);
        Bitmap halves = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap ramp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                halves.setPixel(x, y, x < 20 ? red : blue);
                ramp.setPixel(x, y, Color.rgb(x * 6, 0, 0));
            }
        }
        // BLOCK, HAHA and OIL move or average pixels, so they run on the ramp, where every column
        // differs and the change shows. The other filters run on the halves.
        for (FilterType type : FilterType.values()) {
            boolean geometric = type == FilterType.BLOCK || type == FilterType.HAHA || type == FilterType.OIL;
            Bitmap source = geometric ? ramp : halves;
            Bitmap out = ImageFilterFactory.createFilter(type).parseBitmap(source);
            // Every filter keeps the 40-pixel width, so the fixed coordinates below stay inside
            // the picture.
            assertEquals(type.name(), 40, out.getWidth());
            assertTrue(type.name(), changed(source, out));
            int corner = out.getPixel(1, 1);
            int centre = out.getPixel(10, 20); // inside the red half, left of the middle
            int edge = out.getPixel(20, 20); // first blue column, next to red
            switch (type) {
                case GRAY:
                    // gray(red) is 0.299·200 + 0.587·40 + 0.114·40 = 87.84, which truncates to 87,
                    // so the corner must be rgb(87, 87, 87).
                    assertEquals(gray(red), corner);
                    break;
                case INVERT:
                    // Each channel becomes 255 minus itself: 255 − 200 = 55 and 255 − 40 = 215.
                    assertEquals(Color.rgb(55, 215, 215), corner);
                    break;
                case OLD: // sepia: red ≥ green ≥ blue
                    assertTrue(Color.red(corner) >= Color.green(corner) && Color.green(corner) >= Color.blue(corner));
                    break;
                case ICE: // cold: the red half turns blue-green
                    assertTrue(Color.blue(corner) > Color.red(corner) && Color.green(corner) > Color.red(corner));
                    break;
                case MOLTEN: // each channel against the other two
                    assertEquals(Color.rgb(255, 21, 21), corner);
                    break;
                case CARTON: // flat colours in four levels, a black outline at the border
                    // With four levels 0, 85, 170 and 255, the red value 200 falls to 170 and 40
                    // falls to 0. Column 19, the last red one, must be the black outline.
                    assertEquals(Color.rgb(170, 0, 0), corner);
                    assertEquals(Color.BLACK, out.getPixel(19, 10));
                    break;
                case ECLOSION: // feathered to white at the corners, the middle untouched
                    assertEquals(Color.WHITE, out.getPixel(0, 0));
                    // The pixel at (21, 20) is next to the centre, so it keeps the exact source
                    // blue.
                    assertEquals(blue, out.getPixel(21, 20));
                    break;
                case LIGHT: // a light spot in the middle, the corners untouched
                    // The first blue column near the centre is lighter than the source: red rises
                    // above 40 while blue stays above 200.
                    assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 200);
                    assertEquals(red, corner);
                    break;
                case LOMO: // darker corners than the middle
                    assertTrue(Color.red(corner) < Color.red(centre));
                    break;
                case RELIEF: // flat areas turn mid gray, the border stands out
                    // The middle of the red half is flat, so it gives exactly 128 gray. The
                    // red-to-blue border at column 20 must differ from it.
                    assertEquals(Color.rgb(128, 128, 128), centre);
                    assertNotEquals(Color.rgb(128, 128, 128), edge);
                    break;
                case SOFTNESS: // the sharp border is blurred
                    assertTrue(Color.red(edge) > 40 && Color.red(edge) < 200);
                    assertEquals(red, corner);
                    break;
                case BLOCK: // mosaic: 2 x 2 blocks of their average
                    // The ramp's first 2 by 2 block has red values 0, 6, 0 and 6, which average to
                    // 3. Pixel (1, 1) lies in the same block, so it has the same value.
                    assertEquals(Color.rgb(3, 0, 0), out.getPixel(0, 0));
                    assertEquals(Color.rgb(3, 0, 0), corner);
                    break;
                case HAHA: // the middle magnified: 10 left of the centre shows what was 5 left of it
                    // The centre column is 20, so x = 10 shows what was at x = 15. On the ramp
                    // that is 15 · 6 = 90.
                    assertEquals(Color.rgb(90, 0, 0), centre);
                    break;
                case OIL: // each pixel taken from one down and right of it (brighter on the ramp; RGB_565)
                    assertTrue(Integer.toHexString(centre), Color.red(centre) >= 56);
                    break;
            }
        }
    }

    @Test
    public void j27_interestPickerAndTextField() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000015", "abc123");
        ActivityBuilder.toSelectInterestView(main, "101,203", "跑步,阅读", 11);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity interests = Robolectric.buildActivity(InterestSelectItemsActivity.class, request).setup().get();
        // Preselection is passed as comma-separated keys and matching values. Left item 0 and
        // right item 0 start selected from it.
        assertEquals(interests.getString(R.string.title_interest_select), ((TextView) interests.findViewById(R.id.title)).getText().toString());
        ListView left = (ListView) interests.findViewById(R.id.select_left_list);
        ListView right = (ListView) interests.findViewById(R.id.select_right_list);
        assertTrue(((KeyValueBo) left.getItemAtPosition(0)).isSelect);
        assertTrue(((KeyValueBo) right.getItemAtPosition(0)).isSelect); // 跑步
        // Deselects right item 0 and selects right item 1.
        clickItem(right, 0);
        clickItem(right, 1); // 游泳
        assertFalse(((KeyValueBo) right.getItemAtPosition(0)).isSelect);
        // Picking left item 1 swaps the right list to that group. The preselected key 203 shows
        // there as item 2, still selected.
        clickItem(left, 1); // 文艺
        assertEquals("音乐", ((KeyValueBo) right.getItemAtPosition(0)).value);
        assertTrue(((KeyValueBo) right.getItemAtPosition(2)).isSelect); // 阅读
        clickItem(right, 0);
        interests.findViewById(R.id.operate_text).performClick();
        Intent chosen = shadowOf(interests).getResultIntent();
        // The result lists the surviving preselection first, then new picks in click order, as
        // parallel comma-joined keys and values. The deselected item is gone.
        assertEquals("203,102,201", chosen.getStringExtra("param_select_keys"));
        assertEquals("阅读,游泳,音乐", chosen.getStringExtra("param_select_values"));

        // the free-text field: nickname 2–10 and real name 2–6 are checked, the email field is not
        Activity field = textField(main, "老王", 101);
        // Type 101 gives the nickname title. The given content fills the edit box.
        assertEquals("修改昵称", ((TextView) field.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, field.findViewById(R.id.hint_text).getVisibility());
        assertEquals("老王", ((EditText) field.findViewById(R.id.content_text)).getText().toString());
        submit(field, "王");
        // One character is below the minimum, so the length error is formatted with 2 and 10 and
        // the screen stays open.
        assertEquals(field.getString(R.string.error_content_len, 2, 10), ShadowToast.getTextOfLatestToast());
        assertFalse(field.isFinishing());
        submit(field, "王小二");
        assertTrue(field.isFinishing());
        // On success the result carries the type back in "param_type" and the text in
        // "param_entity".
        assertEquals(101, shadowOf(field).getResultIntent().getIntExtra("param_type", 0));
        assertEquals("王小二", shadowOf(field).getResultIntent().getStringExtra("param_entity"));

        // Type 105 with no content. Seven characters exceed its maximum of 6.
        field = textField(main, null, 105);
        submit(field, "一二三四五六七");
        assertEquals(field.getString(R.string.error_content_len, 2, 6), ShadowToast.getTextOfLatestToast());
        assertFalse(field.isFinishing());

        field = textField(main, "", 102);
        // Type 102 sets an email input type, and its text is returned without a length check.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((EditText) field.findViewById(R.id.content_text)).getInputType());
        submit(field, "a@b.cn");
        assertEquals("a@b.cn", shadowOf(field).getResultIntent().getStringExtra("param_entity"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Waits for the page whose photo shows the picture loaded from the url. */
    private static PhotoView photoShowing(HackyViewPager pager, String url) {
        // A one-element array lets the polling lambda store the match, since captured locals must
        // be effectively final.
        PhotoView[] found = {null};
        AppDriver.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                PhotoView photo = (PhotoView) pager.getChildAt(i).findViewById(R.id.photoview);
                // A page matches when its photo's shown image is among those ProfileTest.loaded
                // reports for the URL.
                if (ProfileTest.loaded(url).contains(ProfileTest.shown(photo))) {
                    found[0] = photo;
                }
            }
            return found[0] != null;
        });
        // Fails with the URL as message when the wait ended without a match.
        assertTrue(url, found[0] != null);
        return found[0];
    }

    /** Taps a grid cell as the grid does (the cell's view, laid out or made by the grid's adapter). */
    private static void tap(GridView grid, int position) {
        // Grid children hold only the visible cells, so the child index is the position minus the
        // first visible position.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (cell == null) {
            // A cell that is not laid out gets a fresh view from the adapter, so the click
            // listener always receives a view.
            cell = grid.getAdapter().getView(position, null, grid);
        }
        // performItemClick runs the grid's item click listener the same way a real tap would.
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    private static String path(GridView grid, int position) {
        // Reads the file path of the picked-photo item. Position 0 is the camera tile, so the
        // tests only ask for positions from 1.
        return ((com.belvanex.app.linjin.bo.PickPhotoBo) grid.getItemAtPosition(position)).data;
    }

    /**
     * Starts the edit screen for result and builds it from the captured request, so its result
     * intent can be read.
     */
    private static Activity textField(Activity main, String content, int type) {
        ActivityBuilder.toUserInfoChangeContentView(main, content, type);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UserInfoChangeContentActivity.class, request).setup().get();
    }

    private static void submit(Activity field, String text) {
        ((EditText) field.findViewById(R.id.content_text)).setText(text);
        field.findViewById(R.id.submit_btn).performClick();
    }

    /**
     * Compares pixel by pixel over a's size, so b must be at least as large as a. Returns at the
     * first difference.
     */
    private static boolean changed(Bitmap a, Bitmap b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int gray(int color) {
        // Luminance weights of 0.299, 0.587 and 0.114, truncated to int and used for all three
        // channels.
        int g = (int) (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f);
        return Color.rgb(g, g, g);
    }
}
