/*
 * Holds the content info as three Links groups (banner, tv, movie) plus versonCode. The content
 * update tests vary versonCode in the JSON to check that only a higher value replaces the cached
 * copy. There are no setters or constructor, so something else fills the fields whose names match
 * those JSON keys.
 */
package info.zenvetia.x5movie.entity;

import java.util.List;

public class MovieInfo {
    private int versonCode;
    private Links banner;
    private Links tv;
    private Links movie;

    public int getVersonCode() {
        return versonCode;
    }

    public Links getBanner() {
        return banner;
    }

    public Links getTv() {
        return tv;
    }

    public Links getMovie() {
        return movie;
    }

    /**
     * Titles and URLs are two separate lists; nothing here ties their lengths together.
     */
    public static class Links {
        private List<String> title;
        private List<String> url;

        public List<String> getTitle() {
            return title;
        }

        public List<String> getUrl() {
            return url;
        }
    }
}
