/*
 * Tests PublishPurchaseActivity as member 102, whose token is written into the "SP" preferences
 * before each test. The tests fill the form and pick a picture through the picture dialog and an
 * album result. One of them chooses a city by running ChooseCityActivity separately and passing
 * its result back. Each successful submit is checked by reading the newest need through the
 * searchNeedList call. Background timing is set with ShadowPausedAsyncTask.overrideExecutor: tasks
 * either run inline or wait in a list until the test runs them one by one, so each check and
 * callback can be observed at a known step.
 */
package com.cyrivex.kzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyrivex.kzj.Beans.PurchaseBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.TestUtil;
import com.cyrivex.kzj.util.RetrofitUtil;
import com.cyrivex.kzj.util.TokenCode;
import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;



/**
 * The purchase form against the backend stand-in (member 102 of the seed, who owns need 4).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPurchaseActivityTest {
    /**
     * Auth token stored under "x-auth-token" in setUp. The tests depend on it identifying member
     * 102.
     */
    private static final String TOKEN_102 = "kzjtoken102000000000000000000000";

    @Before
    public void setUp() {
        TestUtil.afterConsent();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the token is stored before the activity reads it
        // during setup().
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("x-auth-token", TOKEN_102).commit();
        // Grants the storage permission the picture flow checks, so picking a picture does not
        // stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void publishesWithChosenCityAndUploadedPictureThenListsIt() throws Exception {
        try (ActivityController<PublishPurchaseActivity> c = Robolectric.buildActivity(PublishPurchaseActivity.class).setup()) {
            PublishPurchaseActivity a = c.get();
            // The click starts ChooseCityActivity for a result, and chooseHotCity picks that
            // request up.
            a.findViewById(R.id.tv_publish_purchase_city).performClick();
            chooseHotCity(a, "成都");
            assertEquals("成都", ((TextView) a.findViewById(R.id.tv_publish_purchase_city)).getText().toString());

            pickPicture(a);
            View progress = a.findViewById(R.id.progress);
            // The progress view is visible while the upload runs. Once it is no longer VISIBLE,
            // the uploaded address is set and the submit can include it.
            TestUtil.waitFor("the picture upload", () -> progress.getVisibility() != View.VISIBLE);

            ((EditText) a.findViewById(R.id.et_publish_purchase_title)).setText("求购法国波尔多干红");
            ((EditText) a.findViewById(R.id.et_publish_purchase_count)).setText("60");
            ((EditText) a.findViewById(R.id.et_publish_purchase_price)).setText("120");
            ((EditText) a.findViewById(R.id.et_publish_purchase_more)).setText("需原瓶进口");
            a.findViewById(R.id.btn_publish_purchase_ticket).performClick();
            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            // Submitting shows a SweetAlertDialog in PROGRESS_TYPE first, and waitForResultDialog
            // waits until that type changes.
            SweetAlertDialog done = waitForResultDialog();
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlerType());

            PurchaseBean.ResultBean.ResultsBean row = newestNeed();
            assertEquals("求购法国波尔多干红", row.getNeeds_title());
            assertEquals(60, row.getNeed_num());
            assertEquals("120", row.getIntention_price());
            assertEquals("成都", row.getCity());
            // The thumbnail is the address the upload returned, under the server's upload folder.
            assertTrue(row.getThumb_image_url().startsWith("https://img.shop.example/file_manager/kzj_jqupload/upload/"));

            // Confirming the success dialog opens the new need's detail page. Its data carries
            // needid equal to the row id that was just read back.
            done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(SchemeActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(detail.getDataString().startsWith("app.shop.example/mobile/xuDetail?needid=" + row.getId() + "&"));
        }
    }

    @Test
    public void checksRunInOrderTitleThenUploadThenCountThenPrice() throws Exception {
        // Uploads and submits run on the calling thread, so the upload stays "running" until the
        // main looper delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor override is set before setup, so the activity's startup work also runs
        // inline.
        try (ActivityController<PublishPurchaseActivity> c = Robolectric.buildActivity(PublishPurchaseActivity.class).setup()) {
            PublishPurchaseActivity a = c.get();
            ((EditText) a.findViewById(R.id.et_publish_purchase_count)).setText("12345678901");
            ((EditText) a.findViewById(R.id.et_publish_purchase_price)).setText("123456789");
            // The upload's background step finishes here, but its result waits in the main looper,
            // so the form still counts the upload as running.
            pickPicture(a);

            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            // The title is checked before anything else, even though count and price are already
            // invalid.
            assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());

            ((EditText) a.findViewById(R.id.et_publish_purchase_title)).setText("求购干白");
            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            // With a title present, the upload that is still running blocks the submit next.
            assertEquals("图片正在上传,请稍后...!", ShadowToast.getTextOfLatestToast());

            // Delivers the upload result, which ends the running state.
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            // The count "12345678901" (11 digits) fails next. It is replaced by "9999999999" (10
            // digits), which gets past this check.
            assertEquals("采购数量过多", ShadowToast.getTextOfLatestToast());

            ((EditText) a.findViewById(R.id.et_publish_purchase_count)).setText("9999999999");
            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            // The price "123456789" (9 digits) is refused. The accepted "99999999" has 8 digits.
            assertEquals("请正确填写价格", ShadowToast.getTextOfLatestToast());

            ((EditText) a.findViewById(R.id.et_publish_purchase_price)).setText("99999999");
            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            // All checks pass, so the submit runs and the dialog ends in success.
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForResultDialog().getAlerType());
            assertEquals("求购干白", newestNeed().getNeeds_title());
        }
    }

    @Test
    public void cameraAnswersAndRepliesThatAreNotJsonEndTheSpinnerAndTheDialog() throws Exception {
        // Collects background tasks instead of running them, so each upload or submit runs only at
        // held.remove(0).run().
        List<Runnable> held = new ArrayList<>();
        // For this test, servePage answers both paths with a page instead of the usual replies.
        // The finally block removes the contexts again.
        HttpServer server = TestUtil.servePage("/file_manager/kzj_jqupload/imageUp.jsp", "/mobile/interface/addNeed");
        try (ActivityController<PublishPurchaseActivity> c = Robolectric.buildActivity(PublishPurchaseActivity.class).setup()) {
            PublishPurchaseActivity a = c.get();
            View progress = a.findViewById(R.id.progress);
            ((EditText) a.findViewById(R.id.et_publish_purchase_title)).setText("求购干白");
            // Set after setup(), so only the tasks this test triggers are held.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            // the camera answers after the process was recreated, so its picture address is gone
            a.onActivityResult(PublishPurchaseActivity.SELECT_PIC_BY_TACK_PHOTO, Activity.RESULT_OK, null);
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
            // Even this failed upload must leave the spinner INVISIBLE once its result is
            // delivered.
            assertEquals(View.INVISIBLE, progress.getVisibility());

            // a cancelled camera leaves no empty picture entry behind
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            a.findViewById(R.id.iv_publish_purchase_picture).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
            IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
            // Cancelling the camera hands back RESULT_CANCELED without data.
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
            // The output Uri that was reserved for the photo is deleted through the content
            // resolver, and it is the only deletion.
            assertEquals(Arrays.asList((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
                    shadowOf(a.getContentResolver()).getDeletedUris());
            // A cancelled camera queues no upload task.
            assertTrue(held.isEmpty());
            // This album pick queues an upload to the page path. Its reply must still end with the
            // spinner hidden.
            pickPicture(a);
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, progress.getVisibility());

            // The submit goes to the addNeed path, whose page reply must turn the dialog into
            // ERROR_TYPE and not leave it spinning.
            a.findViewById(R.id.btn_publish_purchase_ok).performClick();
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        } finally {
            // Removes the contexts so later tests reach the usual handlers on these paths.
            server.removeContext("/file_manager/kzj_jqupload/imageUp.jsp");
            server.removeContext("/mobile/interface/addNeed");
        }
    }

    @Test
    public void idExtraFillsTheFormFromTheSavedRequest() {
        // The "id" extra makes the form load saved need 4 instead of starting empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPurchaseActivity.class).putExtra("id", "4");
        try (ActivityController<PublishPurchaseActivity> c = Robolectric.buildActivity(PublishPurchaseActivity.class, intent).setup()) {
            PublishPurchaseActivity a = c.get();
            EditText title = a.findViewById(R.id.et_publish_purchase_title);
            // The fields fill in asynchronously, so a non-empty title marks the load as done.
            TestUtil.waitFor("the saved request", () -> title.length() > 0);
            assertEquals("求购意大利普罗塞克起泡酒", title.getText().toString());
            assertEquals("120", ((EditText) a.findViewById(R.id.et_publish_purchase_count)).getText().toString());
            assertEquals("80", ((EditText) a.findViewById(R.id.et_publish_purchase_price)).getText().toString());
            assertEquals("深圳", ((TextView) a.findViewById(R.id.tv_publish_purchase_city)).getText().toString());
        }
    }

    /** Runs the ChooseCityActivity the form started, taps a hot city and hands its result back. */
    private static void chooseHotCity(Activity caller, String name) {
        // Takes the request the form started, so the chooser gets the same intent and request
        // code.
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        try (ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class, request.intent).setup()) {
            ListView list = c.get().findViewById(R.id.lv_city);
            TestUtil.waitFor("the city list", () -> list.getAdapter() != null);
            // Builds the adapter row at position 1 on its own and clicks the view whose text
            // equals the city name. If no view matches, withText returns null and the call throws.
            withText(list.getAdapter().getView(1, null, list), name).performClick();
            // Passes the chooser's result code and intent to the caller's onActivityResult, just
            // as the system would.
            shadowOf(caller).receiveResult(request.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        }
    }

    /** Picks a picture file through the form's picture sheet and the album. */
    private static void pickPicture(Activity a) throws Exception {
        // Writes a real 64×48 PNG into the cache directory, so the form has a decodable file to
        // show and upload. Each call overwrites the same file.
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.iv_publish_purchase_picture).performClick();
        // The picture sheet is the most recent dialog after the picture view was tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        // The album answers with a file Uri to the PNG.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static SweetAlertDialog waitForResultDialog() {
        // Polls until the latest dialog is no longer in PROGRESS_TYPE. This assumes that dialog is
        // a SweetAlertDialog.
        TestUtil.waitFor("the publish result", () -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType()
                != SweetAlertDialog.PROGRESS_TYPE);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The newest purchase request, through the app's own list call. */
    private static PurchaseBean.ResultBean.ResultsBean newestNeed() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "10");
        map.put("page_no", "1");
        map.put("api_token", TokenCode.getCode());
        // Parses the first page of ten through the same RetrofitUtil call the app uses, with a
        // fresh api_token.
        PurchaseBean bean = new Gson().fromJson(RetrofitUtil.postDataWithField("searchNeedList", map), PurchaseBean.class);
        // Element 0 is taken as the newest need, so this relies on the list being ordered newest
        // first.
        return bean.getResult().getResults().get(0);
    }

    /**
     * Depth-first search from root, returning the first TextView whose text matches exactly.
     * contentEquals compares the characters of any CharSequence, styled text included. Returns
     * null when nothing matches.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
