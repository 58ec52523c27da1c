/*
 * Checks that two nested Parcelable models survive a Parcel round trip, a product detail with its
 * source, and a comment-reply notification. The notification holds a reply, the comment it
 * answers, and their users. Each model is written with writeParcelable and read back into a new
 * object. The test then checks that every byte was consumed and that the Jackson JSON of both
 * objects is the same, plus a few nested fields read directly.
 */
package com.cytavel.gifttalk.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Models with nested parcelables come back from a Parcel whole: every field read, in the order
 * written, and nothing left over.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    /**
     * One mapper serves every json() call in the test.
     */
    private final ObjectMapper mMapper = new ObjectMapper();

    @Test
    public void productDetailAndCommentNotificationSurviveAParcel() throws Exception {
        // Every field is set, so a field that is lost or read in the wrong order changes the JSON
        // below.
        ProductDetail detail = new ProductDetail();
        detail.setId("p1");
        detail.setCreatedAt(new Date(1450000000000L));
        detail.setName("Mug");
        detail.setPrice("39.00");
        detail.setFavCount(12);
        detail.setImageUri("http://img/cover.jpg");
        detail.setImageGroup(new String[]{"http://img/1.jpg", "http://img/2.jpg"});
        detail.setDescriptionText("A warm mug");
        detail.setDetailContentHtml("<p>detail</p>");
        detail.setCommentCount(3);
        detail.setLiked(false);
        detail.setMarketType("1");
        detail.setMarketUri("http://shop/item/9");
        detail.setPurchaseId("9");
        ProductDetail.Source source = new ProductDetail.Source();
        source.setPageTitle("Shop page");
        source.setButtonTitle("Buy in shop");
        detail.setSource(source);

        ProductDetail detailBack = roundTrip(detail);
        // Comparing the JSON of both objects checks all their serialized properties in one
        // assertion.
        assertEquals(json(detail), json(detailBack));
        assertEquals("Buy in shop", detailBack.getSource().getButtonTitle());

        User author = user("u1", "Ann", "http://img/ann.jpg");
        Comment original = new Comment();
        original.setId("c1");
        original.setPostId("a7");
        original.setContent("Nice");
        original.setUser(author);
        Comment reply = new Comment();
        reply.setId("c2");
        reply.setCreatedAt(new Date(1450000100000L));
        reply.setPostId("a7");
        reply.setContent("Thanks");
        reply.setUser(user("u2", "Bob", "http://img/bob.jpg"));
        // This builds three levels of nesting: notification, then reply, then original comment,
        // each with users.
        reply.setReplyToComment(original);
        reply.setReplyToUser(author);
        Notification.NewReplyToArticleComment notification = new Notification.NewReplyToArticleComment();
        notification.setId("n1");
        notification.setCreatedAt(new Date(1450000200000L));
        notification.setTargetId("c2");
        notification.setTarget(reply);
        notification.setNotificationInitiator(user("u2", "Bob", "http://img/bob.jpg"));

        Notification.NewReplyToArticleComment notificationBack = roundTrip(notification);
        assertEquals(json(notification), json(notificationBack));
        Comment replyBack = notificationBack.getTarget();
        // The reply's entity type is never set above, yet ARTICLE is expected after the round
        // trip.
        assertEquals(Comment.EntityType.ARTICLE, replyBack.getEntityType());
        // Reaches the deepest level: reply, then original comment, then its author.
        assertEquals("Ann", replyBack.getReplyToComment().getUser().getNickname());
    }

    private static User user(String id, String nickname, String avatar) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        user.setAvatarURL(avatar);
        return user;
    }

    private String json(Object model) throws Exception {
        return mMapper.writeValueAsString(model);
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.os.Parcelable> T roundTrip(T model) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(model, 0);
            parcel.setDataPosition(0);
            T back = parcel.readParcelable(model.getClass().getClassLoader());
            assertEquals("bytes left unread", 0, parcel.dataAvail());
            return back;
        } finally {
            parcel.recycle();
        }
    }
}
