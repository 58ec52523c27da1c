/*
 * Handles JPush broadcasts, acting only on an opened notification. It starts the main screen, then
 * reads the notification's extra JSON, opening an article for post_id and a product for item_id.
 * Other push actions are matched and ignored.
 */
package com.cytavel.gifttalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.gifttalk.ArticleActivity;
import com.cytavel.gifttalk.MainActivity;
import com.cytavel.gifttalk.ProductActivity;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class NotificationPushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) ;
    else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) ;
    else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) ;
    else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      context.startActivity(filter(new Intent(context, MainActivity.class)));
      ObjectMapper objectMapper = new ObjectMapper();
      try {
        // Any failure reading the extra is caught, and only the main screen opens. When both keys
        // are present, both screens start, the product last.
        JsonNode jsonNode = objectMapper.readTree(bundle.getString(JPushInterface.EXTRA_EXTRA));
        if (jsonNode.has("post_id")) {
          context.startActivity(filter(ArticleActivity.createIntent(context, jsonNode.get("post_id").asText())));
        }
        if (jsonNode.has("item_id")) {
          context.startActivity(filter(ProductActivity.createIntent(context, jsonNode.get("item_id").asText())));
        }
      } catch (Exception e) {
      }
    }
  }

  private Intent filter(Intent intent) {
    // A receiver's context is not an activity, so starting an activity needs
    // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already set.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

}
