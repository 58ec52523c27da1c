// Stand-in for the Weibo SDK demo's User model (bare package weibo.models): parsed from users/show JSON.
package weibo.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String name;
    public String avatar_hd;

    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Only name and avatar_hd are read; the demo's User also fills id, screen_name and
            // more.
            User user = new User();
            user.name = object.optString("name", "");
            user.avatar_hd = object.optString("avatar_hd", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
