/*
 * Lists entries, each with a title and a cate_id, and gives each row a selection toggle and an
 * edit action. Selection state lives in a separate Boolean list that runs parallel to the data by
 * position. A tap on the check icon flips that list and redraws, and callers read the selections
 * back with getdata. A tap on the row image opens a two-field dialog prefilled with the title and
 * orderby. Confirming posts the edited values with the cate_id to biz/cate/update, with
 * GoodsClassActivity.instance receiving the reply.
 */
package com.brivevel.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseAdp;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.activity.GoodsClassActivity;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.widget.ManageDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends BaseAdp {

    private LayoutInflater mInflater;

    protected Context context;

    /**
     * Indexed like datas: entry i is the selection of row i, so it must be at least as long as the
     * data list.
     */
    private List<Boolean> boolList;

    /**
     * Switches the check icons for all rows on or off together.
     */
    private boolean visflag;

    /**
     * Each call to dialog replaces it, and the dialog buttons dismiss through this field, so they
     * act on the most recently created dialog.
     */
    private ManageDialog dialog;

    public ProductAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setdata(List<Data> datas, List<Boolean> boolList, boolean visflag) {
        this.visflag = visflag;
        this.boolList = boolList;
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the very list given to setdata and toggled by the rows, not a copy, so it carries
     * the current selections.
     */
    public List<Boolean> getdata(){
        return boolList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.class_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.ceb = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Data item = datas.get(position);
        holder.title.setText(item.title);

        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout whether
        // or not selection is shown.
        if (visflag) {
            holder.ceb.setVisibility(View.VISIBLE);
        } else{
            holder.ceb.setVisibility(View.INVISIBLE);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(context.getString(R.string.编辑分类), item.cate_id, item);
            }
        });


        // The icon is chosen from boolList on every bind, so recycled rows show the state of their
        // own position.
        if (boolList.get(position)) {
            holder.ceb.setBackgroundResource(R.mipmap.chooseclick);
        } else {
            holder.ceb.setBackgroundResource(R.mipmap.choosedefault);
        }
        holder.ceb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag; notifyDataSetChanged then rebinds the row, and the icon
                // comes from the line above. For example, false becomes true, and the redraw shows
                // chooseclick.
                if (boolList.get(position)) {
                    boolList.set(position, false);
                    holder.ceb.setBackgroundResource(R.mipmap.chooseclick);
                    notifyDataSetChanged();
                } else {
                    boolList.set(position, true);
                    holder.ceb.setBackgroundResource(R.mipmap.choosedefault);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public final class ViewHolder {

        private TextView title;

        private ImageView image;

        public ImageView ceb;
    }

    /**
     * 编辑对话框
     *
     * @param title
     */
    private void dialog(String title, final int cate_id, Data data) {
        // The dialog is attached to GoodsClassActivity.instance rather than this adapter's
        // context, so that activity must be alive.
        dialog = new ManageDialog(GoodsClassActivity.instance, title);
        final EditText editText1 = dialog.getEditText1();
        final EditText editText2 = dialog.getEditText2();
        editText1.setText(data.title);
        editText2.setText(data.orderby);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends cate_id with the trimmed title and orderby; an empty field is sent as an
                // empty string.
                RequestParams params = new RequestParams(GoodsClassActivity.instance);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cate_id",cate_id);
                    obj.put("title", editText1.getText().toString().trim());
                    obj.put("orderby", editText2.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = obj.toString();
                params.put("data", data);
                HttpUtil.post("biz/cate/update", params, GoodsClassActivity.instance);
                // The dialog closes right after the post is issued, without waiting for the
                // server's reply.
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
