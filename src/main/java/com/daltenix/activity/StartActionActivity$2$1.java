/*
 * Background thread that submits the event form. Its run method reads the field values, the stored
 * user id and Config.cityCode from the enclosing activity reached through outer.this$0, and passes
 * them with the four image paths to uploadImageAndContent.
 */
package com.daltenix.activity;

import com.daltenix.util.Config;

class StartActionActivity$2$1 extends Thread {
    final StartActionActivity$2 outer;

    StartActionActivity$2$1(StartActionActivity$2 outer) {
        this.outer = outer;
    }

    public void run() {
       super.run();
       outer.this$0.uploadImageAndContent(outer.this$0.action_theme_edit.getText().toString(),outer.this$0.action_person_count_edit.getText().toString(),outer.this$0.action_start_time_edit.getText().toString(),outer.this$0.action_end_time_edit.getText().toString(), outer.this$0.info.getString("id", ""), Config.cityCode, outer.this$0.action_phone_edit.getText().toString(),outer.this$0.activityTypeId,"1",outer.this$0.action_content_edit.getText().toString(),outer.this$0.action_address_edit.getText().toString(),"http://192.168.2.77/appservice4/activity/saveactivity",outer.this$0.main_path,outer.this$0.first_path,outer.this$0.second_path,outer.this$0.third_path);
    }
}
