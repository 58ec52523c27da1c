/*
 * Defines string keys for passing model objects between screens. Each EXTRAS_ key joins this
 * package's name, the segment "extras." and a model class's simple name. Each ARG_ key is the same
 * string as its EXTRAS_ twin.
 */
package com.cytavel.gifttalk.util;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Billboard;
import com.cytavel.gifttalk.model.BrandParticulars;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.Tag;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.WebLocation;
import com.cytavel.gifttalk.model.ZebraToken;
import com.cytavel.gifttalk.model.semantic.Entity;

public interface UseModel {
    /**
     * Computed once when the interface is initialised. Here it yields
     * "com.cytavel.gifttalk.util.extras.", so EXTRAS_ARTICLE becomes
     * "com.cytavel.gifttalk.util.extras.Article".
     */
    public static final String EXTRAS_NAMESPACE = UseModel.class.getPackage().getName() + ".extras.";

    public static final String EXTRAS_ARTICLE = EXTRAS_NAMESPACE + Article.class.getSimpleName();
    public static final String EXTRAS_PRODUCT = EXTRAS_NAMESPACE + ProductDetail.class.getSimpleName();
    public static final String EXTRAS_TOPIC = EXTRAS_NAMESPACE + Topic.class.getSimpleName();
    public static final String EXTRAS_TAG = EXTRAS_NAMESPACE + Tag.class.getSimpleName();
    public static final String EXTRAS_COMMENT = EXTRAS_NAMESPACE + Comment.class.getSimpleName();
    public static final String EXTRAS_USER = EXTRAS_NAMESPACE + User.class.getSimpleName();
    public static final String EXTRAS_BRAND_PARTICULARS = EXTRAS_NAMESPACE + BrandParticulars.class.getSimpleName();
    public static final String EXTRAS_WEB_LOCATION = EXTRAS_NAMESPACE + WebLocation.class.getSimpleName();
    public static final String EXTRAS_BILLBOARD = EXTRAS_NAMESPACE + Billboard.class.getSimpleName();
    /**
     * Built from Entity's simple name, so the key ends in "extras.Entity". Renaming or moving any
     * of these model classes changes its key string.
     */
    public static final String EXTRAS_ID = EXTRAS_NAMESPACE + Entity.class.getSimpleName();
    public static final String EXTRAS_ZEBRA = EXTRAS_NAMESPACE + ZebraToken.class.getSimpleName();

    /**
     * The ARG_ constants are the same strings as the EXTRAS_ keys, so a value stored under one can
     * be read with the other.
     */
    public static final String ARG_ARTICLE = EXTRAS_ARTICLE;
    public static final String ARG_PRODUCT = EXTRAS_PRODUCT;
    public static final String ARG_TOPIC = EXTRAS_TOPIC;
    public static final String ARG_TAG = EXTRAS_TAG;
    public static final String ARG_COMMENT = EXTRAS_COMMENT;
    public static final String ARG_USER = EXTRAS_USER;
    public static final String ARG_BRAND_PARTICULARS = EXTRAS_BRAND_PARTICULARS;
    public static final String ARG_WEB_LOCATION = EXTRAS_WEB_LOCATION;
    public static final String ARG_BILLBOARD = EXTRAS_BILLBOARD;
    public static final String ARG_ID = EXTRAS_ID;
    public static final String ARG_ZEBRA = EXTRAS_ZEBRA;
}
