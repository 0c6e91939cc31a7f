// Stand-in for the Picasso image loader: load(drawable) gives a RequestCreator.
package com.squareup.picasso;

public class Picasso {
    private static final Picasso INSTANCE = new Picasso();

    public static Picasso get() {
        return INSTANCE;
    }

    public RequestCreator load(int resourceId) {
        return new RequestCreator(resourceId);
    }
}
