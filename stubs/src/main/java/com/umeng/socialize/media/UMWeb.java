package com.umeng.socialize.media;

/** Stand-in for Umeng share's UMWeb: a link to share with its title, description and thumbnail. */
public class UMWeb {
    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) { this.url = url; }

    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setThumb(UMImage thumb) { this.thumb = thumb; }

    @Override
    public String toString() { return "link " + url + " \"" + title + "\" " + description + " " + thumb; }
}
