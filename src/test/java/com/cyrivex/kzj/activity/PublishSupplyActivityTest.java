/*
 * Tests PublishSupplyActivity as member 102, with the token stored before each activity is built.
 * Because ButterKnife listeners ignore repeated clicks until the looper has run, clicks go through
 * click(), which idles the main looper after each one. Price tiers are filled through row(), which
 * skips the separator views in the range container. Pictures come from the same album flow as the
 * purchase form. Submitted items are read back through searchItemList and compared field by field.
 * Held executors and servePage let single tests step through uploads and submits one by one and
 * answer them with pages instead of JSON.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.TokenCode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;



/**
 * The supply form against the backend stand-in (member 102 of the seed, not a
 * certified supplier), with the wine type chosen in ChooseWineTypeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishSupplyActivityTest {
    /**
     * Token stored under "x-auth-token" in setUp, so the form submits as member 102.
     */
    private static final String TOKEN_102 = "kzjtoken102000000000000000000000";
    /**
     * Prefix that every uploaded picture address must start with.
     */
    private static final String UPLOADS = "https://img.shop.example/file_manager/kzj_jqupload/upload/";

    /**
     * Set in setUp and used for preferences and the camera permission.
     */
    private Application app;

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        app = RuntimeEnvironment.getApplication();
        // Written synchronously, so setup() already finds the token.
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("x-auth-token", TOKEN_102).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void publishesWithTypeTiersAndPicturesThenListsIt() throws Exception {
        try (ActivityController<PublishSupplyActivity> c = Robolectric.buildActivity(PublishSupplyActivity.class).setup()) {
            PublishSupplyActivity a = c.get();
            // Opens ChooseWineTypeActivity for a result, which chooseWineType then drives.
            click(a.findViewById(R.id.tv_publish_supply_type));
            // The view id for type 103000. The form shows that type's label, and the submit sends
            // 103000 as item_type_code.
            chooseWineType(a, R.id.tv_choose_winetype_103000);
            assertEquals("啤酒", ((TextView) a.findViewById(R.id.tv_publish_supply_type)).getText().toString());

            ((EditText) a.findViewById(R.id.et_publish_supply_name)).setText("青岛纯生");
            // Row 0 is in the form from the start. Adding a row checks the rows already filled,
            // which is why row 0 is filled first.
            fillRow(a, 0, "1", "8.00");
            click(a.findViewById(R.id.iv_publish_supply_addrange));
            fillRow(a, 1, "100", "10.00");
            // Runs a layout pass so the row fields have real heights before they are measured.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 2; i++) {
                // each typed value gets the full height of its line
                for (int id : new int[]{R.id.et_item_range_count, R.id.et_item_range_price}) {
                    EditText field = row(a, i).findViewById(id);
                    // Each field must be at least as tall as its top padding, one line and its
                    // bottom padding, so a typed value is not clipped.
                    assertTrue(field.getHeight() >= field.getCompoundPaddingTop() + field.getLineHeight() + field.getCompoundPaddingBottom());
                }
            }
            // Tapping the cover opens the picture sheet, which pickPicture finds as the latest
            // dialog.
            click(a.findViewById(R.id.iv_publish_supply_cover));
            pickPicture(a);
            RecyclerView pics = a.findViewById(R.id.rv_publish_supply_pics);
            for (int i = 0; i < 2; i++) {
                // Lets the RecyclerView bind the tile added by the previous pick. Otherwise
                // findViewHolderForAdapterPosition(i) can return null for i = 1.
                shadowOf(Looper.getMainLooper()).idle();
                pics.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_item_product).performClick();
                pickPicture(a);
            }
            ((EditText) a.findViewById(R.id.et_publish_supply_barcode)).setText("6901035603591");
            ((CheckBox) a.findViewById(R.id.cb_publish_supply_openprice)).setChecked(true);
            click(a.findViewById(R.id.btn_publish_supply_ok));
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForResultDialog().getAlerType());

            JsonObject row = newestItem();
            assertEquals("青岛纯生", row.get("item_name").getAsString());
            assertEquals("103000", row.get("item_type_code").getAsString());
            // The tiers are stored as a JSON array of objects with string counts and prices, in
            // the order the rows were filled.
            assertEquals(JsonParser.parseString("[{\"item_lownum\":\"1\",\"item_price\":\"8.00\"},"
                    + "{\"item_lownum\":\"100\",\"item_price\":\"10.00\"}]"), row.get("price_range_json"));
            String cover = row.get("thumb_image_url").getAsString();
            // The product pictures come back as one comma-joined string, here two addresses.
            String[] pictures = row.get("image_url_json").getAsString().split(",");
            assertTrue(cover.startsWith(UPLOADS));
            assertEquals(2, pictures.length);
            assertTrue(pictures[0].startsWith(UPLOADS) && pictures[1].startsWith(UPLOADS));
            // A set of size 3 proves the cover and both product pictures were stored under
            // different addresses.
            assertEquals(3, new HashSet<>(Arrays.asList(cover, pictures[0], pictures[1])).size());
            assertEquals(0, row.get("is_private").getAsInt());
            assertEquals("6901035603591", row.get("bar_code").getAsString());
        }
    }

    @Test
    public void oneTierAndNoPicturesSendEmptyStrings() throws Exception {
        try (ActivityController<PublishSupplyActivity> c = Robolectric.buildActivity(PublishSupplyActivity.class).setup()) {
            PublishSupplyActivity a = c.get();
            ((EditText) a.findViewById(R.id.et_publish_supply_name)).setText("长城干红");
            // Only one tier is filled. The assertions below show the item then stores an empty
            // tier array.
            fillRow(a, 0, "6", "50");
            click(a.findViewById(R.id.btn_publish_supply_ok));
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForResultDialog().getAlerType());

            JsonObject row = newestItem();
            assertEquals("长城干红", row.get("item_name").getAsString());
            // With no type chosen, the submit sends 102000.
            assertEquals("102000", row.get("item_type_code").getAsString());
            assertEquals(0, row.getAsJsonArray("price_range_json").size());
            // Without pictures, both picture fields are empty strings rather than missing.
            assertEquals("", row.get("image_url_json").getAsString());
            assertEquals("", row.get("thumb_image_url").getAsString());
            assertEquals(1, row.get("is_private").getAsInt());
        }
    }

    @Test
    public void aCancelledCameraUploadsNothingAndAShownPictureKeepsItsFile() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // With the camera permission granted, the take-photo button starts a camera request right
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // addItem answers with a page for this test, so the submit below must end in an error.
        HttpServer server = TestUtil.servePage("/mobile/interface/addItem");
        try (ActivityController<PublishSupplyActivity> c = Robolectric.buildActivity(PublishSupplyActivity.class).setup()) {
            PublishSupplyActivity a = c.get();
            // Set after setup(), so only the uploads and the submit that follow are held.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            click(a.findViewById(R.id.iv_publish_supply_cover));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
            IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
            // A cancelled camera queues no upload.
            assertTrue(held.isEmpty());
            // On cancel, the Uri reserved for the photo is deleted through the content resolver,
            // and it is the only deletion.
            assertEquals(Arrays.asList((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
                    shadowOf(a.getContentResolver()).getDeletedUris());

            // a product picture keeps its file once shown
            RecyclerView pics = a.findViewById(R.id.rv_publish_supply_pics);
            // Tile 0 is the empty product tile that opens the picture sheet.
            pics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_product).performClick();
            // choosePicture is used instead of pickPicture, because the upload is held and waiting
            // for the loading view would never finish.
            choosePicture(a);
            // Runs the held upload task.
            held.remove(0).run();
            // Keeps advancing time in 250 ms steps until tile 0 shows its delete icon and has a
            // drawable, meaning the picture has actually been shown.
            TestUtil.waitFor("the picture shown", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso's batch delay
                RecyclerView.ViewHolder tile = pics.findViewHolderForAdapterPosition(0);
                return tile != null && tile.itemView.findViewById(R.id.iv_item_delete).isShown()
                        && ((ImageView) tile.itemView.findViewById(R.id.iv_item_product)).getDrawable() != null;
            });
            // The shown picture's file in mImgList still exists on disk after display.
            assertTrue(a.mImgList.getFirst().mFile.exists());

            ((EditText) a.findViewById(R.id.et_publish_supply_name)).setText("干红");
            click(a.findViewById(R.id.btn_publish_supply_ok));
            // Runs the held submit. The page reply must end in an ERROR_TYPE dialog.
            held.remove(0).run();
            assertEquals(SweetAlertDialog.ERROR_TYPE, waitForResultDialog().getAlerType());
        } finally {
            server.removeContext("/mobile/interface/addItem");
        }
    }

    @Test
    public void refusesNoNameEmptyTiersAndCountsThatDoNotRise() {
        try (ActivityController<PublishSupplyActivity> c = Robolectric.buildActivity(PublishSupplyActivity.class).setup()) {
            PublishSupplyActivity a = c.get();
            // The product name is checked before anything else.
            click(a.findViewById(R.id.btn_publish_supply_ok));
            assertEquals("您尚未填写产品名称", ShadowToast.getTextOfLatestToast());

            ((EditText) a.findViewById(R.id.et_publish_supply_name)).setText("干红");
            // Row 0 is empty, so adding a tier is refused and no row is added.
            click(a.findViewById(R.id.iv_publish_supply_addrange));
            assertEquals("数量或价格不能为空!", ShadowToast.getTextOfLatestToast());
            fillRow(a, 0, "10", "5");
            // The first add creates row 1. The second add is refused because row 1 is still empty.
            click(a.findViewById(R.id.iv_publish_supply_addrange));
            click(a.findViewById(R.id.iv_publish_supply_addrange));
            assertEquals("数量或价格不能为空!", ShadowToast.getTextOfLatestToast());
            // Three children: two tier rows with one separator between them.
            assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_publish_supply_range)).getChildCount());

            // The empty row 1 blocks the submit.
            click(a.findViewById(R.id.btn_publish_supply_ok));
            assertEquals("价格区间不能为空", ShadowToast.getTextOfLatestToast());

            // Row 1 repeats the count 10 of row 0, so counts that stay the same are refused just
            // like counts that fall.
            fillRow(a, 1, "10", "4");
            click(a.findViewById(R.id.btn_publish_supply_ok));
            assertEquals("请正确填写价格区间", ShadowToast.getTextOfLatestToast());
            // The refusal also shows the range notice and moves focus to the count field of the
            // row at fault.
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_publish_supply_rangenotice).getVisibility());
            assertTrue(row(a, 1).findViewById(R.id.et_item_range_count).isFocused());
            // No SweetAlertDialog was opened, so nothing was submitted.
            assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        }
    }

    @Test
    public void supplierNoticeOpensApplyPageAndBackAsksOnAFilledForm() {
        try (ActivityController<PublishSupplyActivity> c = Robolectric.buildActivity(PublishSupplyActivity.class).setup()) {
            PublishSupplyActivity a = c.get();
            View notice = a.findViewById(R.id.ll_publish_supply_notice);
            // The notice appears once the member type has been fetched, and that type is cached as
            // userType 1.
            TestUtil.waitFor("the member type", () -> notice.getVisibility() == View.VISIBLE);
            assertEquals(1, a.getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("userType", 0));
            // The notice link opens the supplier application page through SchemeActivity.
            click(a.findViewById(R.id.tv_publish_supply_notice));
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("cyrivex://app/app.supply.example/mobile/applySuppliers", page.getDataString());

            ((EditText) a.findViewById(R.id.et_publish_supply_name)).setText("干红");
            // With a name typed in, the back button asks before leaving.
            click(a.findViewById(R.id.btn_head_back));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("货源信息尚未发布,是否退出?", ((TextView) ask.findViewById(R.id.tv_my_save_title)).getText().toString());
            // "No" closes the dialog and keeps the activity open.
            ask.findViewById(R.id.btn_my_save_no).performClick();
            assertFalse(ask.isShowing());
            assertFalse(a.isFinishing());
            click(a.findViewById(R.id.btn_head_back));
            // "Yes" finishes the activity.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_save_yes).performClick();
            assertTrue(a.isFinishing());
        }
        // A second activity in the same test reads the cached userType, so the notice is visible
        // right after setup().
        try (ActivityController<PublishSupplyActivity> c = Robolectric.buildActivity(PublishSupplyActivity.class).setup()) {
            // the cached member type skips the server, and an empty form closes without asking
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_publish_supply_notice).getVisibility());
            // Nothing has been typed, so back finishes the activity without a dialog.
            click(c.get().findViewById(R.id.btn_head_back));
            assertTrue(c.get().isFinishing());
        }
    }

    /** Clicks through ButterKnife's debouncing listener, which answers again once the looper ran. */
    private static void click(View view) {
        // performClick runs the listener once, and the idle lets the debounce reset so the next
        // click counts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tier n sits at child index 2n, so tier 1 is child 2 and child 1 is the separator.
     */
    private static View row(Activity a, int index) {
        // price rows and separator lines alternate in the range container
        return ((LinearLayout) a.findViewById(R.id.ll_publish_supply_range)).getChildAt(index * 2);
    }

    /**
     * Types a count and a price into the tier at this index, which must already exist.
     */
    private static void fillRow(Activity a, int index, String count, String price) {
        ((EditText) row(a, index).findViewById(R.id.et_item_range_count)).setText(count);
        ((EditText) row(a, index).findViewById(R.id.et_item_range_price)).setText(price);
    }

    /** Runs the ChooseWineTypeActivity the form started, taps a type and hands its result back. */
    private static void chooseWineType(Activity caller, int typeId) {
        // Takes the request the form started, so its result goes back with the original request
        // code.
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        try (ActivityController<ChooseWineTypeActivity> c = Robolectric.buildActivity(ChooseWineTypeActivity.class, request.intent).setup()) {
            // Goes through click(), because the chooser's views are also bound with debounced
            // listeners.
            click(c.get().findViewById(typeId));
            // Passes the chooser's result code and intent to the form's onActivityResult.
            shadowOf(caller).receiveResult(request.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        }
    }

    /** Picks a picture through the form's picture sheet and the album, and waits for its upload. */
    private static void pickPicture(Activity a) throws Exception {
        // Waits for the upload only after the album result has started it.
        choosePicture(a);
        View loading = a.findViewById(R.id.helper_dialog_loading);
        // The loading view is visible during the upload. Once it is no longer VISIBLE, the
        // picture's address is set.
        TestUtil.waitFor("the picture upload", () -> loading.getVisibility() != View.VISIBLE);
    }

    /** Picks a picture through the form's picture sheet and the album. */
    private static void choosePicture(Activity a) throws Exception {
        // Writes a real 64×48 PNG into the cache directory. Every call overwrites the same file.
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The caller must already have opened the picture sheet, because the latest dialog is
        // assumed to be that sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static SweetAlertDialog waitForResultDialog() {
        // Polls until the submit dialog leaves PROGRESS_TYPE. This assumes the latest dialog is a
        // SweetAlertDialog.
        TestUtil.waitFor("the publish result", () -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType()
                != SweetAlertDialog.PROGRESS_TYPE);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The newest supply item, through the app's own list call (the home tab's searchItemList). */
    private static JsonObject newestItem() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "10");
        map.put("page_no", "1");
        map.put("api_token", TokenCode.getCode());
        // Follows result, then items, then results, and takes element 0 as the newest item. This
        // relies on newest-first ordering.
        return JsonParser.parseString(RetrofitUtil.postDataWithField("searchItemList", map)).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonObject("items").getAsJsonArray("results").get(0).getAsJsonObject();
    }
}
