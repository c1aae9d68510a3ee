/*
 * Three direction states: up glide, down glide and middle.
 */
package app.callshow;

public enum GlideDirection {
    UP_GLIDE,
    DOWN_GLIDE,
    MIDDLE
}
