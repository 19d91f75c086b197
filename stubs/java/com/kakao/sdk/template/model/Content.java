// Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Content (SDK not served): the title,
// image, description and link of a feed message.
package com.kakao.sdk.template.model;

public class Content {
    private final String title;
    private final String imageUrl;
    private final String description;
    private final Link link;

    public Content(String title, String imageUrl, String description, Link link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public Link getLink() {
        return link;
    }
}
