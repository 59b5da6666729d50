/*
 * Gson model holding one boolean flag, false when absent, read only by toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class XiguaTask {
    @SerializedName("is_xigua_task")
    private boolean isXiguaTask;

    @Override
    public String toString() {
        return 
			"XiguaTask{" + 
			"is_xigua_task = '" + isXiguaTask + '\'' + 
			"}";
		}
}
