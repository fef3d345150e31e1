/*
 * Helpers that create a silent, high-importance notification channel, split a list into chunks,
 * and scroll a grid RecyclerView to a given position.
 */
package com.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * Needs API 26; the channel has no sound, no vibration and no badge.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(String id, String name,NotificationManager nm ){
        NotificationChannel notificationChannel = new NotificationChannel(id
                , name, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setShowBadge(false);
        nm.createNotificationChannel(notificationChannel);
    }

    /**
     *
     * @param origin 原始数组
     * @param num 每份的数量
     */
    public static <T> List<List<T>> partition(List<T> origin, int num){
        List<List<T>> subOriList = new ArrayList<>();
        if (origin == null || num <= 0) return subOriList;
        int size = origin.size();
        if (size <= num){
            subOriList.add(origin);
            return subOriList;
        }else{
            int fromIndex = 0;
            int toIndex = 0;
            int every = size / num;//表示商
            int lastSize = size % num;//求余
            //循环分割(-1 是因为最后不够均分的时候需要特殊处理)
            for (int i = 0; i < every; i++) {
                fromIndex = i * num;
                toIndex = fromIndex + num;
                //如果是最后一个位置(要靠lastSize是否大于0,如果是0说明正好最后位置)
                if (i == (every - 1) && lastSize > 0){
                    toIndex = size;
                }
                System.out.println("fromIndex=" + fromIndex + ", toIndex=" + toIndex);
                subOriList.add(origin.subList(fromIndex, toIndex));
            }

        }
        return subOriList;
    }

    /**
     * A target at or before the first visible item, or past the last visible one, uses
     * scrollToPosition. A visible target is scrolled by its child's top offset, so it lands at the
     * top edge.
     */
    public static void scrollToItem(GridLayoutManager manager, RecyclerView mRV, int n){
        final int firstItem = manager.findFirstVisibleItemPosition();
        final int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem){
            mRV.scrollToPosition(n);
        }else if ( n <= lastItem ){
            // getChildAt counts only attached children starting from the first visible item, so
            // the index is n minus firstItem.
            final int top = mRV.getChildAt(n - firstItem).getTop();
            mRV.scrollBy(0, top);
        }else{
            mRV.scrollToPosition(n);
        }
    }
}
