/*
 * Carries a subcategory's id, name and icon url through a Parcel by writing and reading the three
 * strings in a fixed order.
 */
package com.cytavel.gifttalk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product subcategory; passed between screens in an Intent.
 */
public class Subcategories extends BaseBean implements Parcelable {

    private String icon_url;

    public String getIcon_url() {
        return icon_url;
    }

    @Override
    public int describeContents() {
        // The parcelled contents hold only strings and no file descriptors, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, name, then icon_url. createFromParcel reads in the same order; changing
        // one side alone would shift the values into the wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon_url);
    }

    public static final Creator<Subcategories> CREATOR = new Creator<Subcategories>() {
        @Override
        public Subcategories createFromParcel(Parcel source) {
            // The inherited id and name are set directly, which the protected fields of BaseBean
            // allow.
            Subcategories subcategories = new Subcategories();
            subcategories.id = source.readString();
            subcategories.name = source.readString();
            subcategories.icon_url = source.readString();
            return subcategories;
        }

        @Override
        public Subcategories[] newArray(int size) {
            return new Subcategories[size];
        }
    };
}
