/*
 * Builds the MainActivitytwo screen under Robolectric and checks that its image view already holds
 * a drawable once setup returns, before any loading could replace it.
 */
package com.ralnodor.ypd;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitytwoTest {

    @Test
    public void showsImageWithPlaceholder() {
        MainActivitytwo activity = Robolectric.buildActivity(MainActivitytwo.class).setup().get();
        ImageView image = activity.findViewById(R.id.imgces);
        assertNotNull(image.getDrawable());
    }
}
