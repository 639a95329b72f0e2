/*
 * Turns a list of names into Status items for a RecyclerView. It creates one item per name, in the
 * same order, and sets only the user name; an empty list yields an empty result.
 */
package com.solvivex.wallpaper_project.data;

import com.solvivex.wallpaper_project.entrty.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView来显示数据
 *
 */
public class DataServer {
    private DataServer(){
    }

    public static List<Status> getSampleData(ArrayList<String> names) {
        List<Status> list = new ArrayList<>();
        for (int i = 0;i < names.size();i++){
            Status item = new Status();
            item.setUserName(names.get(i));
            list.add(item);
        }
        return list;
    }
}
