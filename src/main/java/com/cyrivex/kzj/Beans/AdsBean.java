/*
 * Holds the home banner ads as a status, a message and a list of image/link pairs, and makes the
 * whole tree Parcelable so it can pass between activities and fragments in an Intent or a Bundle.
 * The nested AdsResultBean is parcelled through its own CREATOR, inside the outer bean's typed
 * list.
 */
package com.cyrivex.kzj.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页广告图 (bannerList type 1). Parcelable, so it travels as the "imgsUrl" extra from the splash
 * to MainActivity and through SchemeActivity.
 */
public class AdsBean implements Parcelable {
    private int status;
    private String message;
    private List<AdsResultBean> result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AdsResultBean> getResult() {
        return result;
    }

    /**
     * Must read in exactly the order writeToParcel writes: int, String, then the typed list.
     * Changing one side without the other corrupts every field after the change.
     */
    protected AdsBean(Parcel in) {
        status = in.readInt();
        message = in.readString();
        // Each element is rebuilt through AdsResultBean.CREATOR; a list written as null reads back
        // as null.
        result = in.createTypedArrayList(AdsResultBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeTypedList(result);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    /**
     * Parcelable requires this public static field, named CREATOR, to rebuild the object.
     */
    public static final Creator<AdsBean> CREATOR = new Creator<AdsBean>() {
        @Override
        public AdsBean createFromParcel(Parcel in) {
            return new AdsBean(in);
        }

        @Override
        public AdsBean[] newArray(int size) {
            return new AdsBean[size];
        }
    };

    /**
     * One ad: the picture and the page it opens.
     */
    public static class AdsResultBean implements Parcelable {
        private String image_url;
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Same order as writeToParcel below: image_url, then url.
         */
        protected AdsResultBean(Parcel in) {
            image_url = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image_url);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdsResultBean> CREATOR = new Creator<AdsResultBean>() {
            @Override
            public AdsResultBean createFromParcel(Parcel in) {
                return new AdsResultBean(in);
            }

            @Override
            public AdsResultBean[] newArray(int size) {
                return new AdsResultBean[size];
            }
        };
    }
}
