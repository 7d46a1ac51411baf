/*
 * Exercises the goods screens reached from the first home tile: category create, edit and delete,
 * deleting goods, adding goods with a picked photo, and editing goods while keeping its photo.
 * open() logs in, taps the tile and a row of GoodsManageActivity, and returns the started screen's
 * controller, so tests can pause and resume the goods list around the detail screen. rows(), row()
 * and waitForRows() read the laid-out child views of R.id.listView. Results are checked against
 * the Backend's cates and products, which a new Backend per test resets.
 */
package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvoria.waimai.biz.activity.GoodsArrayActivity;
import com.renvoria.waimai.biz.activity.GoodsClassActivity;
import com.renvoria.waimai.biz.activity.GoodsDetailActivity;
import com.renvoria.waimai.biz.activity.GoodsManageActivity;
import com.renvoria.waimai.biz.dialog.ManageDialog;
import com.renvoria.waimai.biz.model.Api;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class GoodsJobTest extends AppTest {

	/** Logs in, taps the home goods tile, then the given row of the goods screen, and opens what it starts. */
	private <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
		((GridView) login().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The row click only starts the next screen. Its intent is taken from the application
		// shadow here, not through next(), so the controller can be returned.
		next(GoodsManageActivity.class).findViewById(row).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the screen begins loading at once.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The texts of the given view in each row the list shows. */
	private List<String> rows(Activity act, int textId) {
		ListView list = (ListView) act.findViewById(R.id.listView);
		List<String> r = new ArrayList<String>();
		// getChildCount covers only rows laid out as views, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			r.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return r;
	}

	private void waitForRows(Activity act, String... titles) {
		// Comparing whole lists checks both the titles and their order, for example that a
		// category with sort 0 comes first.
		waitUntil("the rows " + String.join(",", titles), () -> rows(act, R.id.title).equals(List.of(titles)));
	}

	/** The view with the given id in row i of the list. */
	private View row(Activity act, int i, int id) {
		return ((ListView) act.findViewById(R.id.listView)).getChildAt(i).findViewById(id);
	}

	/** A real PNG file. */
	private static void png(File file, int color) throws IOException {
		// The parent folder, such as DCIM, may not exist yet on the emulated storage.
		file.getParentFile().mkdirs();
		// A 600x400 solid picture; its size is read back later to confirm the source file is
		// intact.
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The list of the drop-down shown last. */
	private static ListView popupList() {
		// The drop-down shown last holds the options as its content view.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private JSONObject product(int id) {
		// Looks up the server's product with that product_id; tests take null as deleted.
		return Backend.find(server.products, "product_id", id);
	}

	@Test
	public void managesCategories() {
		GoodsClassActivity act = open(R.id.goods_class_lay, GoodsClassActivity.class).get();
		// The four seed categories, in their sort order.
		waitForRows(act, "热菜", "凉菜", "主食", "饮品");

		act.findViewById(R.id.add).performClick();
		ManageDialog add = (ManageDialog) ShadowDialog.getLatestDialog();
		add.getEditText1().setText("汤");
		// The second field is the sort value, and 0 places 汤 ahead of the seed categories.
		add.getEditText2().setText("0");
		add.findViewById(R.id.positive).performClick();
		waitForRows(act, "汤", "热菜", "凉菜", "主食", "饮品");
		assertTrue(ShadowToast.showedToast("创建成功"));

		// Row 2 of the five-row list is 凉菜. Its image opens the edit dialog filled with the name
		// and sort 2.
		row(act, 2, R.id.image).performClick();
		ManageDialog edit = (ManageDialog) ShadowDialog.getLatestDialog();
		assertEquals("凉菜", edit.getEditText1().getText().toString());
		assertEquals("2", edit.getEditText2().getText().toString());
		edit.getEditText1().setText("凉拌菜");
		// Sort 9 moves the renamed category to the end of the list.
		edit.getEditText2().setText("9");
		edit.findViewById(R.id.positive).performClick();
		waitForRows(act, "汤", "热菜", "主食", "饮品", "凉拌菜");
		assertTrue(ShadowToast.showedToast("修改成功"));

		// Edit mode shows the check boxes. Rows 0 and 2 are now 汤 and 主食, which leaves 热菜, 饮品 and
		// 凉拌菜.
		act.findViewById(R.id.edit).performClick();
		row(act, 0, R.id.check).performClick();
		row(act, 2, R.id.check).performClick();
		act.findViewById(R.id.delete).performClick();
		waitUntil("the toast", () -> ShadowToast.showedToast("删除成功"));
		waitForRows(act, "热菜", "饮品", "凉拌菜");
		// Product 104 belonged to a deleted category, and the server set its cate_id to 0.
		assertEquals(0, product(104).getIntValue("cate_id"));

		// all checks every row, so the delete empties both the server's categories and the list.
		act.findViewById(R.id.all).performClick();
		act.findViewById(R.id.delete).performClick();
		waitUntil("the categories to go", () -> server.cates.isEmpty() && ((ListView) act.findViewById(R.id.listView)).getChildCount() == 0);
	}

	@Test
	public void showsTheServersRefusalOfACategoryChange() {
		GoodsClassActivity act = open(R.id.goods_class_lay, GoodsClassActivity.class).get();
		waitForRows(act, "热菜", "凉菜", "主食", "饮品");
		act.findViewById(R.id.add).performClick();
		// Submitting the add dialog empty is refused with an alert.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
		assertEquals("请输入分类名称", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		act.findViewById(R.id.edit).performClick();
		act.findViewById(R.id.delete).performClick();
		// A delete with nothing checked is refused too, and all four categories stay on the
		// server.
		assertEquals("请选择要删除的分类", dialogText());
		assertEquals(4, server.cates.size());
	}

	@Test
	public void deletesGoods() {
		GoodsArrayActivity act = open(R.id.goods_array_lay, GoodsArrayActivity.class).get();
		waitForRows(act, "宫保鸡丁", "鱼香肉丝", "红烧肉", "拍黄瓜");
		// Prices show with two decimals behind the currency sign.
		assertEquals(List.of("￥22.00", "￥20.00", "￥32.00", "￥8.00"), rows(act, R.id.price));

		act.findViewById(R.id.edit).performClick();
		act.findViewById(R.id.delete).performClick();
		assertEquals("请选择要删除的商品", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		// The dismissed refusal leads to a reload, so the test waits until no loading dialog shows
		// before clicking rows.
		waitUntil("the list reloaded", () -> !loading());
		waitForRows(act, "宫保鸡丁", "鱼香肉丝", "红烧肉", "拍黄瓜");
		// Rows 0 and 2 are products 101 and 106. After deletion the next two products move up into
		// the first four rows.
		row(act, 0, R.id.check).performClick();
		row(act, 2, R.id.check).performClick();
		act.findViewById(R.id.delete).performClick();
		waitForRows(act, "鱼香肉丝", "拍黄瓜", "米饭", "酸梅汤");
		waitUntil("the toast", () -> ShadowToast.showedToast("删除成功"));
		// Six seed products, less the two deleted.
		assertEquals(4, server.products.size());
		assertEquals(null, product(101));
		assertEquals(null, product(106));
	}

	@Test
	public void addsGoodsWithAPhoto() throws IOException {
		ActivityController<GoodsArrayActivity> list = open(R.id.goods_array_lay, GoodsArrayActivity.class);
		waitForRows(list.get(), "宫保鸡丁", "鱼香肉丝", "红烧肉", "拍黄瓜");
		list.get().findViewById(R.id.add).performClick();
		// The list stays paused while the detail screen is in front. Resuming it later makes it
		// reload.
		list.pause();
		GoodsDetailActivity add = next(GoodsDetailActivity.class);
		((EditText) add.findViewById(R.id.nameEdt)).setText("酸辣汤");
		((EditText) add.findViewById(R.id.priceEdt)).setText("12.00");
		((EditText) add.findViewById(R.id.valueEdt)).setText("15.00");
		((EditText) add.findViewById(R.id.introEdt)).setText("胡椒味");
		((EditText) add.findViewById(R.id.sortEdt)).setText("0");
		// This toggle turns on the sale limits, saved below as sale_type 1 with sale_sku 2 and
		// sale_count 3.
		add.findViewById(R.id.mTogBtn).performClick();
		((EditText) add.findViewById(R.id.numberEdt)).setText("2");
		((EditText) add.findViewById(R.id.endnumEdt)).setText("3");
		View category = add.findViewById(R.id.spiner);
		// Each round reopens the drop-down until the categories have arrived and all four are
		// listed.
		waitUntil("the categories", () -> {
			category.performClick();
			return popupList().getCount() == 4;
		});
		// Position 3 is 饮品, which the server saves as cate_id 4.
		popupList().performItemClick(null, 3, 3);
		assertEquals("饮品", ((TextView) category).getText().toString());

		add.findViewById(R.id.button).performClick();
		// A save without a photo is refused with an alert, and nothing reaches the server, which
		// still has six products.
		assertEquals("选择图片", dialogText());
		assertEquals(6, server.products.size());

		// The picker lists images from external storage, so a red PNG is written to DCIM first.
		png(new File(Environment.getExternalStorageDirectory(), "DCIM/soup.png"), Color.RED);
		add.findViewById(R.id.imagebtn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// The selector is built from the same intent. Its first image is tapped, and its result is
		// passed back to the detail screen.
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		ListView images = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		images.performItemClick(null, 0, 0);
		shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		add.findViewById(R.id.button).performClick();
		waitUntil("the goods to be saved", add::isFinishing);
		assertEquals("上传成功", toastText());
		// Index 6 is the entry appended after the six seeds.
		JSONObject p = server.products.getJSONObject(6);
		// The fields in order are title, cate_id, price, package_price, intro, orderby, sale_type,
		// sale_sku and sale_count.
		assertEquals("酸辣汤 4 12.00 15.00 胡椒味 0 1 2 3", String.join(" ", p.getString("title"), p.getString("cate_id"), p.getString("price"),
				p.getString("package_price"), p.getString("intro"), p.getString("orderby"), p.getString("sale_type"), p.getString("sale_sku"),
				p.getString("sale_count")));
		// The upload left a non-empty file under the name stored in photo.
		assertTrue(new File(server.uploadDir, p.getString("photo")).length() > 0);
		BitmapFactory.Options picked = new BitmapFactory.Options();
		picked.inJustDecodeBounds = true;
		// The source is decoded for its bounds only, confirming it is still the 600x400 picture
		// written above.
		BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "DCIM/soup.png").getPath(), picked);
		assertEquals("600x400", picked.outWidth + "x" + picked.outHeight);

		list.resume();
		// After resume the list reloads with the new goods first (sort 0), and its photo is loaded
		// from IMAGE_ADDRESS.
		waitForRows(list.get(), "酸辣汤", "宫保鸡丁", "鱼香肉丝", "红烧肉");
		ImageView photo = (ImageView) row(list.get(), 0, R.id.photo);
		waitUntil("the photo", () -> photo.getDrawable() != null);
	}

	@Test
	public void editsASeedGoodsKeepingItsPhoto() {
		ActivityController<GoodsArrayActivity> list = open(R.id.goods_array_lay, GoodsArrayActivity.class);
		waitForRows(list.get(), "宫保鸡丁", "鱼香肉丝", "红烧肉", "拍黄瓜");
		// Row 2 is 红烧肉, product 106.
		row(list.get(), 2, R.id.edit).performClick();
		list.pause();
		GoodsDetailActivity edit = next(GoodsDetailActivity.class);
		EditText price = (EditText) edit.findViewById(R.id.priceEdt);
		// The form is filled from the server asynchronously, and the expected price marks its
		// arrival.
		waitUntil("the goods' data", () -> price.getText().toString().equals("32.00"));
		// The fields are name, category, package price, intro and sort.
		assertEquals("红烧肉 热菜 36.00 肥而不腻 3", String.join(" ", text(edit, R.id.nameEdt), text(edit, R.id.spiner),
				text(edit, R.id.valueEdt), text(edit, R.id.introEdt), text(edit, R.id.sortEdt)));
		ImageView photo = (ImageView) edit.findViewById(R.id.imageset);
		waitUntil("the photo", () -> photo.getDrawable() != null);

		price.setText("33.00");
		// No new image was picked, so the save sends the loaded seed photo.
		edit.findViewById(R.id.button).performClick();
		waitUntil("the goods to be saved", edit::isFinishing);
		assertEquals("上传成功", toastText());
		assertEquals("33.00", product(106).getString("price"));
		Bitmap sent = BitmapFactory.decodeFile(new File(server.uploadDir, product(106).getString("photo")).getPath());
		int colour = sent.getPixel(140, 140); // the seed photo's brown, within JPEG's rounding
		// The per-channel distances from (120, 60, 30) must sum below 8. For example, (118, 61,
		// 33) gives 2+1+3 = 6.
		assertTrue(Math.abs(Color.red(colour) - 120) + Math.abs(Color.green(colour) - 60) + Math.abs(Color.blue(colour) - 30) < 8);
		list.resume();
		// The third row shows the saved price once the list has resumed and reloaded.
		waitUntil("the new price", () -> rows(list.get(), R.id.price).get(2).equals("￥33.00"));
	}

	@Test
	public void addsNoGoodsWithoutAPhotoWhenTheCategoriesDidNotCome() {
		ActivityController<GoodsArrayActivity> list = open(R.id.goods_array_lay, GoodsArrayActivity.class);
		waitForRows(list.get(), "宫保鸡丁", "鱼香肉丝", "红烧肉", "拍黄瓜");
		// Offline before the detail screen opens, so its category request fails with the network
		// alert.
		offline();
		list.get().findViewById(R.id.add).performClick();
		GoodsDetailActivity add = next(GoodsDetailActivity.class);
		assertEquals("网络异常", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		online();
		((EditText) add.findViewById(R.id.nameEdt)).setText("酸辣汤");
		((TextView) add.findViewById(R.id.spiner)).setText("饮品");
		add.findViewById(R.id.button).performClick();
		// Without a photo the save is still refused with the picture alert.
		assertEquals("选择图片", dialogText());
	}

	@Test
	public void editsAGoodsWhosePhotoIsNoPicture() throws IOException {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture gives no bitmap
		// The server serves bytes that are not a picture as product 101's photo.
		Files.write(new File(server.uploadDir, "product/notes.png").toPath(), "not a picture".getBytes());
		product(101).put("photo", "product/notes.png");
		ActivityController<GoodsArrayActivity> list = open(R.id.goods_array_lay, GoodsArrayActivity.class);
		waitForRows(list.get(), "宫保鸡丁", "鱼香肉丝", "红烧肉", "拍黄瓜");
		row(list.get(), 0, R.id.edit).performClick();
		list.pause();
		GoodsDetailActivity edit = next(GoodsDetailActivity.class);
		EditText price = (EditText) edit.findViewById(R.id.priceEdt);
		waitUntil("the goods' data", () -> price.getText().toString().equals("22.00"));
		// ImageLoader keeps downloads in its disk cache under the image URL. Waiting for the file
		// shows the download ran even though no bitmap came of it.
		File cached = ImageLoader.getInstance().getDiskCache().get(Api.IMAGE_ADDRESS + "product/notes.png");
		waitUntil("the photo file", cached::exists);
		price.setText("23.00");
		edit.findViewById(R.id.button).performClick();
		waitUntil("the goods to be saved", edit::isFinishing);
		// The save still succeeds, and the new price reaches the server.
		assertEquals("23.00", product(101).getString("price"));
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
