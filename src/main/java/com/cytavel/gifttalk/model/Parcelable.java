/*
 * Extends Android's Parcelable so that every model restores itself in place through
 * readFromParcel, and Creator can serve all of them generically. IO writes nullable boxed values
 * with a presence marker in front, so a null survives the round trip. Each write in writeToParcel
 * must be matched by the corresponding read at the same position, or every later field is read
 * from the wrong bytes.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Parcelable model: restored by {@link Creator} through a no-argument constructor and
 * {@link #readFromParcel(Parcel)}, which reads the fields in the order writeToParcel wrote them.
 */
public interface Parcelable extends android.os.Parcelable {

    /**
     * Called on a freshly constructed, empty instance; overrides call super first so their fields
     * line up with what writeToParcel wrote.
     */
    void readFromParcel(Parcel in);

    /**
     * Parcel stability (newer android.os.Parcelable): kept out of the JSON the models are written to.
     */
    @JsonIgnore
    default int getStability() {
        return 0;
    }

    class Creator<T extends Parcelable> implements android.os.Parcelable.Creator<T> {

        private final Class<T> mClass;

        public Creator(Class<T> clazz) {
            mClass = clazz;
        }

        @Override
        public T createFromParcel(Parcel source) {
            final T instance;
            try {
                // getDeclaredConstructor with setAccessible also reaches a private no-argument
                // constructor; a class that has only constructors with arguments fails here and is
                // reported as IllegalStateException.
                Constructor<T> constructor = mClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot instantiate " + mClass.getName(), e);
            }
            instance.readFromParcel(source);
            return instance;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Array.newInstance creates an array of the real class, so the unchecked cast to T[]
            // holds at runtime.
            return (T[]) Array.newInstance(mClass, size);
        }
    }

    /**
     * Null-safe helpers for boxed values: a presence flag precedes each value.
     */
    final class IO {

        private IO() {
        }

        public static void write(Parcel dest, Integer value) {
            // Example: null writes only 0; the value 5 writes 1 and then 5, so readInteger reads
            // the flag first and a second int only when the flag is not 0.
            dest.writeInt(value == null ? 0 : 1);
            if (value != null) {
                dest.writeInt(value);
            }
        }

        public static Integer readInteger(Parcel in) {
            return in.readInt() == 0 ? null : in.readInt();
        }

        public static void write(Parcel dest, Boolean value) {
            // One int holds all three states: -1 for null, 1 for true, 0 for false. readBoolean
            // maps any negative number to null and any other value except 1 to false.
            dest.writeInt(value == null ? -1 : (value ? 1 : 0));
        }

        public static Boolean readBoolean(Parcel in) {
            final int value = in.readInt();
            return value < 0 ? null : value == 1;
        }

        public static void write(Parcel dest, Date value) {
            dest.writeInt(value == null ? 0 : 1);
            if (value != null) {
                dest.writeLong(value.getTime());
            }
        }

        public static Date readDate(Parcel in) {
            // Stored as epoch milliseconds after a flag, so the time comes back to the millisecond
            // and null stays null.
            return in.readInt() == 0 ? null : new Date(in.readLong());
        }
    }
}
