package app.callshow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class that was written in Kotlin; carries nothing. */
@Retention(RetentionPolicy.CLASS)
public @interface KotlinMetadata {
}
