/*
 * Base class whose toString returns its JSON form. Gson reflects on the runtime subclass, so that
 * subclass's fields are what get serialised.
 */
package com.dc.bm6_intact.mvp.model.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class GsonBody {
    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
