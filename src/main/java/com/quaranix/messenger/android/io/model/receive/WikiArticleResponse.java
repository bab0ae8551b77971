/*
 * Carries a wiki article's fields as plain public members, with nested responses for the author,
 * translations, likes and permissions.
 */
package com.quaranix.messenger.android.io.model.receive;

import java.util.List;

/** A wiki article as the server sends it; the stored WikiArticle is made from it field by field. */
public class WikiArticleResponse {
    public String id;
    public String appId;
    public String senderId;
    public SenderItemResponse author;
    public String title;
    /**
     * Boxed fields such as created, sortOrder and showTeaserWithText stay null until set.
     * Primitive ones such as shareCount and parentPublic hold 0 or false.
     */
    public Long created;
    public Long modified;
    public String displayName;
    public String typeName;
    public String itemType;
    public boolean parentPublic;
    public Integer sortOrder;
    public Integer wikiArticles;
    public String parentId;
    public int shareCount;
    public int revisionNumber;
    public List<BlogArticleTranslationResponse> translations;
    public String defaultLanguage;
    public String subscriptionToken;
    public int commentCount;
    public LikeCountResponse likeCount;
    public PermissionsResponse permissions;
    public boolean subscribedForNotifications;
    public String teaserImageWideUrl;
    public Boolean showTeaserWithText;
}
