/*
 * Two media kinds: a video item or an ad item.
 */
package app.callshow;

public enum MediaType {
    TYPE_VIDEO,
    TYPE_AD
}
