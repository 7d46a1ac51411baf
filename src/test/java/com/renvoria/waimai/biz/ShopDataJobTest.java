/*
 * Drives the 资料管理 screen and each screen it opens: base data, opening hours, notice, delivery
 * rules, discounts, verification documents and bank account. Each test opens a screen through
 * `material` and `row`, edits it as a user would and saves, then checks the `server` shop record
 * and, by opening the same row again, what the screen reloads. Screens started for a result, such
 * as the map and the image picker, go through `result`, which builds the asked-for activity, lets
 * the test act on it and delivers its result back. `writeImage` puts the picture the picker offers
 * on storage, and `assertPhotoKept` checks that file afterwards.
 */
package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.renvoria.waimai.biz.activity.*;

/** The shop's data screens, reached from the home screen's 资料管理 tile. */
public class ShopDataJobTest extends AppTest {

	@Test
	public void materialShowsVerificationAndBankAndOpensItsRows() {
		MaterialActivity material = material().get();
		// 待审核 and 已设置 come from the seeded shop's verification and bank account data.
		assertEquals("待审核", text(material, R.id.renzheng));
		assertEquals("已设置", text(material, R.id.shezhi));
		// Rows and screens are matched by index; each click must start the screen at the same
		// index.
		int[] rows = { R.id.base_materia_lay, R.id.business_setup_lay, R.id.update_affiche_lay, R.id.delivery_manage_lay,
				R.id.discount_lay, R.id.identity_lay, R.id.bank_lay };
		Class<?>[] screens = { BaseMateriaActivity.class, BusinessSetupActivity.class, UpdateAfficheActivity.class,
				DeliveryManageActivity.class, DiscountActivity.class, IdentityActivity.class, BankActivity.class };
		for (int i = 0; i < rows.length; i++) {
			material.findViewById(rows[i]).performClick();
			// Only the started intent is checked; none of the seven screens is built.
			assertEquals(screens[i].getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editsTheBasicData() throws IOException {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.5);
		here.setLongitude(120.5);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on and given 30.5, 120.5, the latitude later found on the
		// saved shop.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		// The picker needs a picture on storage to offer for the logo.
		writeImage();
		ActivityController<MaterialActivity> material = material();
		BaseMateriaActivity base = row(material.get(), R.id.base_materia_lay, BaseMateriaActivity.class).get();
		waitUntil("the shop's data", () -> text(base, R.id.titleEdt).equals("味道小馆"));
		assertEquals("快餐简餐", ((Spinner) base.findViewById(R.id.spinner)).getSelectedItem());
		((TextView) base.findViewById(R.id.titleEdt)).setText("味道大馆");
		((TextView) base.findViewById(R.id.phoneEdt)).setText("0571-12345678");
		// Position 2 is saved as cate_id 3 and shows as 甜品饮品 when the screen is reopened.
		select(base, R.id.spinner, 2);
		base.findViewById(R.id.address_image).performClick();
		// The address icon starts the map screen for a result; its address text and place come
		// back to the base screen.
		result(base, map -> {
			((TextView) map.findViewById(R.id.addressEdt)).setText("杭州市文二路8号");
			map.findViewById(R.id.button).performClick();
		});
		pickImage(base, R.id.imagebtn);
		base.findViewById(R.id.button).performClick();
		assertEquals("设置成功", toastText());
		assertTrue(base.isFinishing());
		// shop is the object held in server.shops; the checks below, even after the second save,
		// rely on the server updating it in place.
		JSONObject shop = server.shops.getJSONObject(0);
		assertEquals(3, shop.getIntValue("cate_id"));
		assertEquals(30.5, shop.getDoubleValue("lat"), 1e-9);
		// The logo field names a file that now exists under the upload directory.
		assertTrue(new File(server.uploadDir, shop.getString("logo")).isFile());
		assertPhotoKept();

		// Reopening from the same material screen loads what was saved.
		BaseMateriaActivity again = row(material.get(), R.id.base_materia_lay, BaseMateriaActivity.class).get();
		waitUntil("the saved data", () -> text(again, R.id.titleEdt).equals("味道大馆"));
		assertEquals("杭州市文二路8号", text(again, R.id.addrEdt));
		assertEquals("0571-12345678", text(again, R.id.phoneEdt));
		assertEquals("甜品饮品", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
		// A save without the map keeps the shop's place.
		((TextView) again.findViewById(R.id.phoneEdt)).setText("0571-87654321");
		again.findViewById(R.id.button).performClick();
		waitUntil("the second save", again::isFinishing);
		// The phone changed while lat stayed 30.5.
		assertEquals("0571-87654321 30.5", shop.getString("phone") + " " + shop.getDoubleValue("lat"));
	}

	@Test
	public void setsTheOpeningHoursAndKeepsTheShopOpen() {
		ActivityController<MaterialActivity> material = material();
		BusinessSetupActivity setup = row(material.get(), R.id.business_setup_lay, BusinessSetupActivity.class).get();
		// 09:00 is the seeded start time, and the open toggle starts checked.
		waitUntil("the hours", () -> text(setup, R.id.inputDate).equals("09:00"));
		assertTrue(((CompoundButton) setup.findViewById(R.id.mTogBtn)).isChecked());
		// Start 8:30 and end 22:00, each set through its time picker.
		pickTime(setup, R.id.initstarttime, 8, 30);
		pickTime(setup, R.id.initendtime, 22, 0);
		setup.findViewById(R.id.button).performClick();
		assertEquals("设置成功", toastText());
		JSONObject shop = server.shops.getJSONObject(0);
		// With the toggle left checked, the save stores yy_status 1.
		assertEquals(1, shop.getIntValue("yy_status"));

		BusinessSetupActivity again = row(material.get(), R.id.business_setup_lay, BusinessSetupActivity.class).get();
		waitUntil("the saved hours", () -> text(again, R.id.inputDate).equals("08:30"));
		assertEquals("22:00", text(again, R.id.inputDate2));
		// Unchecking the toggle and saving brings yy_status to 0; the save is asynchronous, so the
		// test waits for it.
		again.findViewById(R.id.mTogBtn).performClick();
		again.findViewById(R.id.button).performClick();
		waitUntil("the shop to close", () -> shop.getIntValue("yy_status") == 0);
	}

	@Test
	public void updatesTheNotice() {
		ActivityController<MaterialActivity> material = material();
		UpdateAfficheActivity affiche = row(material.get(), R.id.update_affiche_lay, UpdateAfficheActivity.class).get();
		waitUntil("the notice", () -> text(affiche, R.id.infoEdt).equals("本店新开张，满30减5，满50减10"));
		((TextView) affiche.findViewById(R.id.infoEdt)).setText("今日休息");
		affiche.findViewById(R.id.button).performClick();
		assertEquals("更新公告成功", toastText());

		UpdateAfficheActivity again = row(material.get(), R.id.update_affiche_lay, UpdateAfficheActivity.class).get();
		waitUntil("the saved notice", () -> text(again, R.id.infoEdt).equals("今日休息"));
	}

	@Test
	public void setsTheDeliveryRules() {
		ActivityController<MaterialActivity> material = material();
		DeliveryManageActivity pei = row(material.get(), R.id.delivery_manage_lay, DeliveryManageActivity.class).get();
		// 20 is the seeded minimum order; spinner2 starts at 3公里 and the third-party fee rows are
		// hidden.
		waitUntil("the rules", () -> text(pei, R.id.qisong).equals("20"));
		assertEquals("3公里", ((Spinner) pei.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals(View.GONE, pei.findViewById(R.id.peisonglay).getVisibility());
		// Position 1 of the first spinner, 第三方代送, reveals the peisonglay rows.
		select(pei, R.id.spinner, 1);
		assertEquals(View.VISIBLE, pei.findViewById(R.id.peisonglay).getVisibility());
		// spinner2 position 5 is 5公里 and is saved as pei_distance 5.
		select(pei, R.id.spinner2, 5);
		((TextView) pei.findViewById(R.id.qisong)).setText("25");
		((TextView) pei.findViewById(R.id.peisong)).setText("6");
		((TextView) pei.findViewById(R.id.peisongfei)).setText("4");
		pei.findViewById(R.id.button).performClick();
		assertEquals("成功", toastText());

		DeliveryManageActivity again = row(material.get(), R.id.delivery_manage_lay, DeliveryManageActivity.class).get();
		waitUntil("the saved rules", () -> text(again, R.id.qisong).equals("25"));
		assertEquals("5公里", ((Spinner) again.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals(5, server.shops.getJSONObject(0).getIntValue("pei_distance"));
		assertEquals("第三方代送", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("6", text(again, R.id.peisong));
		assertEquals("4", text(again, R.id.peisongfei));
	}

	@Test
	public void setsTheDiscounts() {
		ActivityController<MaterialActivity> material = material();
		DiscountActivity discount = row(material.get(), R.id.discount_lay, DiscountActivity.class).get();
		LinearLayout tiers = discount.findViewById(R.id.LinearLayout01);
		// Two discount tiers are seeded, and 5 is the new-customer discount.
		waitUntil("the tiers", () -> tiers.getChildCount() == 2);
		assertEquals("5", text(discount, R.id.neworder));
		// Deleting tier 0 and then adding one leaves two rows: the former second tier at index 0
		// and a blank one at index 1, which gets 80 and 15.
		tiers.getChildAt(0).findViewById(R.id.delete).performClick();
		discount.findViewById(R.id.Button01).performClick();
		((TextView) tiers.getChildAt(1).findViewById(R.id.edittext1)).setText("80");
		((TextView) tiers.getChildAt(1).findViewById(R.id.edittext2)).setText("15");
		// The toggle starts on and this click turns it off, as the reopened screen confirms.
		discount.findViewById(R.id.mTogBtn).performClick();
		((TextView) discount.findViewById(R.id.neworder)).setText("6");
		discount.findViewById(R.id.button).performClick();
		assertEquals("修改成功", toastText());

		DiscountActivity again = row(material.get(), R.id.discount_lay, DiscountActivity.class).get();
		LinearLayout saved = again.findViewById(R.id.LinearLayout01);
		waitUntil("the saved tiers", () -> saved.getChildCount() == 2);
		// The surviving tier's threshold 50 and the new tier's reduction 15 were both saved.
		assertEquals("50", ((TextView) saved.getChildAt(0).findViewById(R.id.edittext1)).getText().toString());
		assertEquals("15", ((TextView) saved.getChildAt(1).findViewById(R.id.edittext2)).getText().toString());
		assertEquals("6", text(again, R.id.neworder));
		assertFalse(((CompoundButton) again.findViewById(R.id.mTogBtn)).isChecked());
	}

	@Test
	public void submitsTheVerificationDocuments() throws IOException {
		// The platform refused the owner's ID and the business licence.
		server.shops.getJSONObject(0).fluentPut("verify_dianzhu", "2").fluentPut("verify_yyzz", "2");
		writeImage();
		ActivityController<MaterialActivity> material = material();
		// With these two documents refused, the material screen shows 审核失败.
		assertEquals("审核失败", text(material.get(), R.id.renzheng));
		ActivityController<IdentityActivity> identity = row(material.get(), R.id.identity_lay, IdentityActivity.class);
		IdentityActivity id = identity.get();
		assertEquals("审核失败", text(id, R.id.ziliao));
		assertEquals("审核失败", text(id, R.id.zhizhao));
		// The catering licence has nothing submitted yet, so it reads 待提交.
		assertEquals("待提交", text(id, R.id.xuke));

		AuthenticationActivity owner = row(id, R.id.authentication, AuthenticationActivity.class).get();
		waitUntil("the ID on file", () -> text(owner, R.id.name).equals("张三"));
		((TextView) owner.findViewById(R.id.number)).setText("330106199001019999");
		pickImage(owner, R.id.imagebtn1);
		owner.findViewById(R.id.button).performClick();
		// With only the first of the two photos picked, saving is refused with a toast.
		assertEquals("请上传图片", toastText());
		pickImage(owner, R.id.imagebtn2);
		owner.findViewById(R.id.button).performClick();
		// With both photos picked, the save goes through and the screen closes.
		waitUntil("the ID to be sent", owner::isFinishing);

		BusinessLicenceActivity licence = row(id, R.id.businessLicence, BusinessLicenceActivity.class).get();
		licence.findViewById(R.id.button).performClick();
		// With no licence photo picked, the refusal comes as a dialog rather than a toast.
		assertEquals("请选择图片", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		// After the dismissal no shown dialog is still showing, so no second dialog was stacked
		// under the first.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
		sendLicences(id, licence);
		assertPhotoKept();

		// Pausing and resuming the identity screen makes it reload the three states.
		identity.pause().resume();
		waitUntil("all three pending", () -> text(id, R.id.xuke).equals("待审核"));
		assertEquals("待审核", text(id, R.id.ziliao));
		assertEquals("待审核", text(id, R.id.zhizhao));
		ServiceLicenseActivity locked = row(id, R.id.serviceLicense, ServiceLicenseActivity.class).get();
		// Once pending, the catering licence screen is read-only, with no save button and a
		// disabled number field, yet it still shows the number that was sent.
		assertEquals(View.GONE, locked.findViewById(R.id.button).getVisibility());
		assertFalse(locked.findViewById(R.id.number).isEnabled());
		waitUntil("the number on file", () -> text(locked, R.id.number).equals("JY13301060012345"));
	}

	@Test
	public void sendsAPictureItCannotReadAsItIs() throws IOException {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture gives no bitmap
		server.shops.getJSONObject(0).fluentPut("verify_dianzhu", "2").fluentPut("verify_yyzz", "2");
		// The picker is given a file whose bytes are plain text.
		File scan = new File(Environment.getExternalStorageDirectory(), "DCIM/scan.jpg");
		scan.getParentFile().mkdirs();
		Files.write(scan.toPath(), "not a picture".getBytes());
		ActivityController<MaterialActivity> material = material();
		IdentityActivity id = row(material.get(), R.id.identity_lay, IdentityActivity.class).get();

		AuthenticationActivity owner = row(id, R.id.authentication, AuthenticationActivity.class).get();
		waitUntil("the ID on file", () -> text(owner, R.id.name).equals("张三"));
		pickImage(owner, R.id.imagebtn1);
		pickImage(owner, R.id.imagebtn2);
		owner.findViewById(R.id.button).performClick();
		waitUntil("the ID to be sent", owner::isFinishing);
		// The uploaded ID photo holds the same bytes as the picked file, so a file that cannot be
		// decoded is sent unchanged.
		assertEquals("not a picture", new String(Files.readAllBytes(
				new File(server.uploadDir, server.shops.getJSONObject(0).getString("id_photo")).toPath())));

		BusinessLicenceActivity licence = row(id, R.id.businessLicence, BusinessLicenceActivity.class).get();
		// The licences also go through with this unreadable file.
		sendLicences(id, licence);
	}

	/** Sends the open business licence screen, then the catering licence, each with a picked photo. */
	private void sendLicences(IdentityActivity id, BusinessLicenceActivity licence) {
		// 91330106MA2B3C4D5E is the licence number already on file.
		waitUntil("the licence on file", () -> text(licence, R.id.number).equals("91330106MA2B3C4D5E"));
		pickImage(licence, R.id.imageBtn);
		licence.findViewById(R.id.button).performClick();
		waitUntil("the licence to be sent", licence::isFinishing);

		ServiceLicenseActivity catering = row(id, R.id.serviceLicense, ServiceLicenseActivity.class).get();
		// The catering licence is sent with a photo and a typed number.
		pickImage(catering, R.id.imageBtn);
		((TextView) catering.findViewById(R.id.number)).setText("JY13301060012345");
		catering.findViewById(R.id.button).performClick();
		waitUntil("the catering licence to be sent", catering::isFinishing);
	}

	@Test
	public void setsTheBankAccount() {
		// Blanking the type and number makes the bank row read 去设置, while the holder name stays on
		// file.
		server.shops.getJSONObject(0).getJSONObject("account").fluentPut("account_type", "").fluentPut("account_number", "");
		ActivityController<MaterialActivity> material = material();
		assertEquals("去设置", text(material.get(), R.id.shezhi));
		BankActivity bank = row(material.get(), R.id.bank_lay, BankActivity.class).get();
		waitUntil("the holder on file", () -> text(bank, R.id.account_name).equals("张三"));
		// Position 4 is 招商银行.
		select(bank, R.id.spinner, 4);
		((TextView) bank.findViewById(R.id.account_number)).setText("6225880012345678");
		bank.findViewById(R.id.button).performClick();
		assertEquals("成功", toastText());
		// Pause and resume make the material screen reload its bank state.
		material.pause().resume();
		assertEquals("已设置", text(material.get(), R.id.shezhi));

		BankActivity again = row(material.get(), R.id.bank_lay, BankActivity.class).get();
		waitUntil("the saved account", () -> text(again, R.id.account_number).equals("6225880012345678"));
		assertEquals("招商银行", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("张三", text(again, R.id.account_name));
	}

	// ---- steps

	/** Logs in, waits for the home screen's shop data, taps the 资料管理 tile; the screen has its verification state. */
	private ActivityController<MaterialActivity> material() {
		MainActivity main = login();
		waitUntil("the home's shop data", () -> text(main, R.id.money).length() > 0);
		GridView grid = main.findViewById(R.id.gridView);
		// getView builds the third tile's view directly, so the click does not depend on the grid
		// having laid out its children.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		ActivityController<MaterialActivity> material = opened(MaterialActivity.class);
		// The verification label filling in marks the material screen's data as loaded.
		waitUntil("the verification state", () -> text(material.get(), R.id.renzheng).length() > 0);
		return material;
	}

	/** Taps a row and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> row(Activity from, int rowId, Class<T> cls) {
		from.findViewById(rowId).performClick();
		return opened(cls);
	}

	private <T extends Activity> ActivityController<T> opened(Class<T> cls) {
		// Each call takes one recorded start, in order, so every click must be read before the
		// next one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Opens the screen the caller asked a result of, runs the user's steps there and hands its result back. */
	private void result(Activity caller, Consumer<Activity> steps) {
		// Takes the caller's latest request for a result.
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		Activity screen;
		try {
			// The target is built from the class named in the intent, so any screen started for a
			// result can be run this way.
			screen = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class),
					asked.intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked so callers need not declare it.
			throw new RuntimeException(e);
		}
		steps.accept(screen);
		// The user's steps must end by finishing the screen; otherwise there is no result to hand
		// back.
		assertTrue(screen.isFinishing());
		// receiveResult calls the caller's onActivityResult with the screen's result code and
		// data.
		shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps the view that opens the image picker and picks the one image there. */
	private void pickImage(Activity caller, int viewId) {
		caller.findViewById(viewId).performClick();
		result(caller, picker -> {
			// The picker's first content child is taken as its list of images, and item 0 is the
			// first image.
			ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		});
	}

	/** The picked PNG is still the full-size picture: only a scaled copy was sent. */
	private static void assertPhotoKept() throws IOException {
		// ImageIO.read returns null for a file it cannot decode, and the size check then fails as
		// well.
		BufferedImage photo = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"));
		// 600x400 are the dimensions writeImage used.
		assertEquals("600x400", photo.getWidth() + "x" + photo.getHeight());
	}

	/** A real PNG on the device's storage, where the picker finds it. */
	private void writeImage() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// The directory must exist before ImageIO can create the file.
		dir.mkdirs();
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "photo.png"));
	}

	/** Taps a time row and sets the time in the picker that opens. */
	private void pickTime(Activity screen, int rowId, int hour, int minute) {
		screen.findViewById(rowId).performClick();
		// The time row opens a TimePickerDialog, which becomes the latest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// The positive button delivers the set time to the screen's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Chooses a spinner row as a user does. */
	private void select(Activity screen, int spinnerId, int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper; idling runs them so the
		// screen reacts before the test goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
