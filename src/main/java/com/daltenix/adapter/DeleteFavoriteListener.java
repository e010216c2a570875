/*
 * Dialog click listener that deletes the favourite at a fixed list position of a CollectAdapter.
 * It reads the item's fid and the adapter's context through package-visible fields. It then sends
 * a delete request with eventType "64", and on success removes the entry by index and refreshes
 * the list; on failure it shows the server's "msg".
 */
package com.daltenix.adapter;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

class DeleteFavoriteListener implements DialogInterface.OnClickListener {
    final CollectAdapter adapter;
    /**
     * The position is captured when the listener is built. It is used both to read the fid and,
     * after the response, to remove the entry by index.
     */
    final int pos;

    DeleteFavoriteListener(CollectAdapter adapter, int pos) {
        this.adapter = adapter;
        this.pos = pos;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The fid is read when the button is pressed, so the position must still be valid in the
        // list at that moment.
        parameters.put("cid", adapter.consumeBeanList.get(pos).getFid());
        parameters.put("eventType", "64");

        HttpRequest.getInstance(adapter.mContext).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    new LMToast(adapter.mContext, "删除成功！");
                    // Index-based removal drops whatever entry sits at pos when the response
                    // arrives.
                    adapter.consumeBeanList.remove(pos);
                    adapter.notifyDataSetChanged();
                } else {
                    new LMToast(adapter.mContext, obj.getString("msg"));
                }
            }
        }, "http://192.168.2.147:8080/appservice4/iMall/delFavorites", parameters);
    }
}
