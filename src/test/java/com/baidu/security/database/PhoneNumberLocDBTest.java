package com.baidu.security.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Number location: the number is normalised by SMSFilter.regNum, then looked up in the tables filled from the assets. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberLocDBTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field instance = PhoneNumberLocDB.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        PhoneNumberLocDB.initPhoneNumDb(app);
    }

    @Test
    public void mobileFixedInternationalAndPublicNumbersAreLocated() {
        assertEquals("Beijing China Mobile", PhoneNumberLocDB.queryLocation(app, "+86 139-0100-1234"));
        assertEquals("Beijing_ China Mobile", PhoneNumberLocDB.queryLocationInfo(app, "17951 13901001234"));
        assertEquals("Shanghai", PhoneNumberLocDB.queryLocation(app, "021-12345678"));
        assertEquals("Guangdong Shenzhen", PhoneNumberLocDB.queryLocation(app, "0755 1234 5678"));
        assertEquals("UK", PhoneNumberLocDB.queryLocation(app, "+44 20 7946 0000"));
        assertEquals("China Mobile service", PhoneNumberLocDB.queryLocation(app, "10086"));
    }

    @Test
    public void unknownAndShortNumbersHaveNoLocation() {
        assertEquals("", PhoneNumberLocDB.queryLocation(app, "15912345678"));
        assertEquals("", PhoneNumberLocDB.queryLocation(app, "12345"));
        assertEquals("", PhoneNumberLocDB.queryLocation(app, ""));
    }
}
