/*
 * Feeds one horizontal row of level tiles from the KLUserData singleton, with tag choosing which
 * level array and title the row shows. Position 0 is an invisible spacer, so the item count is the
 * array length plus one and position p shows array element p - 1. Spacer and tile sizes are
 * derived from dis_width, and each tile's KLLevelRelative receives the row title and its level
 * info.
 */
package com.ixleria.plugin.credits;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.R;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private String TAG = "MyAdapter";
    /**
     * Row index into getList_levelInfos and getLevel_titles, set by the activity before
     * setAdapter.
     */
    public int tag = -1;
    public Context context = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_show_level, null);
        return new MyViewHolder(v);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // 第一项为不可见的占位项
        if (position == 0)
        {
            viewHolder.itemView.setVisibility(View.INVISIBLE);

            KLUserData userData = KLUserData.getInstance();
            int width = userData.dis_width;

            RelativeLayout relative = (RelativeLayout) viewHolder.itemView.findViewById(R.id.sl_relative);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            // Sizes come from screen width: with dis_width 1080 the spacer is 54 by 144 px and a
            // tile is 240 by 154 px.
            layoutParams.width = (int) (width / 20.0);
            layoutParams.height = (int) ((width / 15.0) * 2);
            relative.setLayoutParams(layoutParams);

        }
        else
        {
            viewHolder.itemView.setVisibility(View.VISIBLE);

            KLUserData userData = KLUserData.getInstance();
            int width = userData.dis_width;


            KLLevelRelative relative = (KLLevelRelative) viewHolder.itemView.findViewById(R.id.sl_relative);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            layoutParams.width = (int) (width / 4.5);
            layoutParams.height = (int) ((width / 14.0) * 2);
            relative.setLayoutParams(layoutParams);

            ArrayList<KLLevelInfo[]> list_levelInfos = userData.getList_levelInfos();
            if (tag < list_levelInfos.size())
            {
                KLLevelInfo[] array_infos = list_levelInfos.get(tag);
                // If the row or element is out of range, binding is skipped and the recycled tile
                // keeps whatever it showed before.
                if (position - 1 < array_infos.length)
                {
                    KLLevelInfo info = array_infos[position - 1];
                    relative.title = userData.getLevel_titles()[tag];
                    relative.setTheIconImage(context, info);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount()
    {
        KLUserData userData = KLUserData.getInstance();

        ArrayList<KLLevelInfo[]> list_levelInfos = userData.getList_levelInfos();
        // A tag beyond the list reports 0 items.
        if (tag < list_levelInfos.size())
        {
            return list_levelInfos.get(tag).length + 1;
        }
        return 0;
    }

}
