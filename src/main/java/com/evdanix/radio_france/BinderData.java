/*
 * Feeds a ListView of stations from a list of string maps keyed M_ID, M_NM, M_DTL, M_URL, M_FAV
 * and M_SN, building each row in getView and filling its labels, icons and tags. Tapping a row's
 * favourite icon toggles that station's favourite flag in Globalvar.dbhelper and flips the icon's
 * image and tag. The same value is then passed to MainActivity.setCol_fv and written into this
 * adapter's list. The click handler reads the current state from the icon tags set during binding
 * rather than from the list. The row matching MainActivity.sel_id gets a highlight colour.
 */
package com.evdanix.radio_france;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BinderData extends BaseAdapter {
    private static String TAG = "BinderData";

    ImageView thumb_image;
    ViewHolder holder;
    MainActivity mActivity;
    /**
     * Backing rows, held by reference from the constructor; setCol_fv replaces entries in this
     * same list.
     */
    List<HashMap<String, String>> rdDataCol;
    LayoutInflater inflater;
    public static int pos = 0;
    public BinderData() {
    }

    public BinderData(MainActivity mainActivity, List<HashMap<String, String>> listItems) {
        mActivity = mainActivity;
        rdDataCol = listItems;
        inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rdDataCol.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Linear scan of MainActivity.RdClc comparing M_ID numerically, so "07" matches "7". It
     * returns the first matching index or -1, and a non-numeric M_ID or idx throws
     * NumberFormatException.
     */
    public int  getRdOrd(String idx)
    {
        for (int i1 = 0; i1 < MainActivity.RdClc.size(); i1++)
        {
            if((Integer.parseInt(MainActivity.RdClc.get(i1).get("M_ID"))==Integer.parseInt(idx)))
            {
                return i1;
            }
        }
        return -1;
    }

    /**
     * Every row whose M_ID matches is replaced by a new map holding M_ID, M_NM, M_DTL, M_URL, the
     * new M_FAV, and M_SN set to its index, so the row at index 3 gets "3".
     */
    private void setCol_fv(String idx_N,String fv_new)
    {

        // Matching compares M_ID as text ignoring case, so "07" would not match "7", unlike the
        // numeric test in getRdOrd.
        for (int i1 = 0; i1 < rdDataCol.size(); i1++)
            if ((rdDataCol.get(i1).get("M_ID").equalsIgnoreCase(idx_N)))
            {
                HashMap<String, String> Rd_dt = new HashMap<String, String>();
                Rd_dt.put("M_ID", rdDataCol.get(i1).get("M_ID"));
                Rd_dt.put("M_NM", rdDataCol.get(i1).get("M_NM"));
                Rd_dt.put("M_DTL", rdDataCol.get(i1).get("M_DTL"));
                Rd_dt.put("M_URL", rdDataCol.get(i1).get("M_URL"));
                Rd_dt.put("M_FAV", fv_new);
                Rd_dt.put("M_SN", i1 + "");
                rdDataCol.set(i1, Rd_dt);
            }
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated on every call, whatever convertView holds, and list_row_en is
            // used for any language.
            String lang = Locale.getDefault().getLanguage();

            if (lang.equalsIgnoreCase("ar"))
                convertView = inflater.inflate(R.layout.list_row_en, null);
            else
                convertView = inflater.inflate(R.layout.list_row_en, null);


            holder = new BinderData.ViewHolder();
            holder.rel = convertView.findViewById(R.id.crd);
            holder.txt_lb1 = convertView.findViewById(R.id.LbT1);
            holder.txt_lb2 =  convertView.findViewById(R.id.LbT2);
            holder.txt_lb3 =  convertView.findViewById(R.id.LbT3);
            holder.img_ply =  convertView.findViewById(R.id.img_play);
            holder.img_favv= convertView.findViewById(R.id.img_fav);

            ImageView img_fav = convertView.findViewById(R.id.img_fav);
            img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Clicks are ignored while MainActivity.bFav is set.
                    if (MainActivity.bFav) return;
                    // Walks up two parents from the icon to reach the row view held by the
                    // ListView, then asks the ListView for its position; this relies on the icon
                    // sitting exactly two levels below the row.
                    View parentRow = (View) v.getParent().getParent();
                    Log.e(TAG,"parentRow:"+parentRow.getClass().toString());
                    ListView lv =(ListView) parentRow.getParent();
                    final int position = lv.getPositionForView(parentRow);

                    // The icon's direct parent is cast to RelativeLayout, and the sibling views
                    // are looked up from it.
                    final RelativeLayout vwParentRow = (RelativeLayout) v.getParent();
                    final ImageView img_ply=vwParentRow.findViewById(R.id.img_play);
                    final ImageView img_fav=vwParentRow.findViewById(R.id.img_fav);
                    final TextView LblNm=vwParentRow.findViewById(R.id.LbT1);
                    // The play icon's tag carries the station's M_ID.
                    final int rd_id = Integer.parseInt( img_ply.getTag().toString().trim());
                    Log.d(TAG, "BinderData onClick: "+rd_id);
                    // The tag starts as the M_FAV string and becomes an Integer after a click;
                    // toString lets both forms parse.
                    int isfv = Integer.parseInt( img_fav.getTag().toString().trim());
                    ImageView imgv = (ImageView)v;

                    // A value of 1 becomes 0 with the fav2 image; any other value becomes 1 with
                    // fav1. The database, the icon tag, MainActivity.setCol_fv and this adapter's
                    // list all receive the same new value.
                    if (isfv == 1)
                    {
                         Globalvar.dbhelper.updatevRdDb_Fav(rd_id,0 );
                        imgv.setImageResource(R.drawable.fav2);
                        img_fav.setTag(0);
                        MainActivity.setCol_fv(mActivity,rd_id+"","0");
                        setCol_fv(rd_id+"","0");

                    }
                    else
                    {
                        Globalvar.dbhelper.updatevRdDb_Fav(rd_id,1 );
                        imgv.setImageResource(R.drawable.fav1);
                        img_fav.setTag(1);
                        MainActivity.setCol_fv(mActivity,rd_id+"","1");
                        setCol_fv(rd_id+"","1");

                    }


                }
            });

            convertView.setTag(holder);
            holder.txt_lb1.setText(rdDataCol.get(position).get("M_NM"));
            // M_SN is parsed and kept as the name label's tag. A missing or non-numeric M_SN
            // throws into the catch below, which skips the rest of the binding.
            int sn= Integer.parseInt(rdDataCol.get(position).get("M_SN"));
            holder.txt_lb1.setTag(sn);

            holder.txt_lb2.setText(rdDataCol.get(position).get("M_DTL"));
            holder.txt_lb3.setText(rdDataCol.get(position).get("M_URL"));
            holder.img_ply.setTag(rdDataCol.get(position).get("M_ID"));

            holder.img_favv.setTag(rdDataCol.get(position).get("M_FAV"));
            // An M_ID of "-1" gets introduction_icon; every other row shows the shared
            // glb_anim.rnd_radio_img.
            if (rdDataCol.get(position).get("M_ID").equalsIgnoreCase("-1"))
            {
                holder.img_ply.setImageResource(R.drawable.introduction_icon);
            }
            else
            {
                holder.img_ply.setImageResource(glb_anim.rnd_radio_img);
            }

            int IDX_N = Integer.parseInt(rdDataCol.get(position).get("M_ID"));

            // M_FAV is trimmed before parsing; 1 shows fav1 and any other number shows fav2.
            if (Integer.parseInt(rdDataCol.get(position).get("M_FAV").trim())==1)
            {
                holder.img_favv.setImageResource(R.drawable.fav1);
            }
            else
            {
                holder.img_favv.setImageResource(R.drawable.fav2);
            }




            int sl=Integer.parseInt(rdDataCol.get(position).get("M_ID"));
            // The row whose M_ID equals MainActivity.sel_id gets color1_sel; every other row gets
            // color3.
            if (MainActivity.sel_id == sl)
            {
                holder.rel.setCardBackgroundColor(mActivity.getResources().getColor(R.color.color1_sel));
            }
            else
            {
                holder.rel.setCardBackgroundColor(mActivity.getResources().getColor(R.color.color3));
            }
        } catch (Exception ex) {
        }

        // If binding throws, the partly filled row is still returned.
        return convertView;
    }



    /**
     * Holds the views found in getView and is stored as that row's tag.
     */
    static class ViewHolder {
        TextView txt_lb1, txt_lb2,txt_lb3;
        ImageView img_ply,img_favv;
        CardView rel;

    }

}
