/*
 * Two JUnit tests build the photo beans directly. One compares TimeTitleBean's title for the
 * current date with its title for a past date. The other checks which fields equals weighs in the
 * local and remote beans, and that a LocalPhotoBean keeps its equality and date through a Java
 * serialization round trip.
 */
package com.velbezo.mylibrary.ui.module.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** TimeTitleBean's today title and the photo beans' equality, also after an Intent's serialization. */
public class PhotoBeanTest {

    @Test
    public void todaysDateBecomesTodayTitleOtherDatesStay() {
        // Both date strings come from LocalPhotoBean.getDate, so the expectations follow whatever
        // format it produces instead of fixing one here.
        String today = new LocalPhotoBean(System.currentTimeMillis(), "a.jpg").getDate();
        // 365 days of 86400000 ms after the epoch can never be the current date, so this title
        // must be the date unchanged.
        String earlier = new LocalPhotoBean(86400000L * 365, "a.jpg").getDate();
        assertEquals("今天 " + today.substring(today.length() - 4), new TimeTitleBean(today).getTimeTitle());
        assertEquals(earlier, new TimeTitleBean(earlier).getTimeTitle());
    }

    @Test
    public void beansAreEqualByClassPathOrContentAndTimeAndSurviveSerialization() throws Exception {
        LocalPhotoBean photo = new LocalPhotoBean(1000L, "/p/1.jpg");
        assertEquals(photo, new LocalPhotoBean(1000L, "/p/1.jpg"));
        assertNotEquals(photo, new LocalPhotoBean(2000L, "/p/1.jpg"));
        // Same time and path but another class is unequal, so equals compares classes as well.
        assertNotEquals(photo, new LocalVideoBean(1000L, "/p/1.jpg"));

        RemotePhotoBean remote = remote();
        RemotePhotoBean downloaded = remote();
        downloaded.setDownloaded(true);
        downloaded.setLength(99);
        // The download flag and the length take no part in equality; the time, changed next, does.
        assertEquals(remote, downloaded);
        downloaded.setTime(2000L);
        assertNotEquals(remote, downloaded);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(photo);
        LocalPhotoBean copy = (LocalPhotoBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(photo, copy);
        assertEquals(photo.getDate(), copy.getDate());
    }

    /**
     * Each call gives a new bean with the same id, content, thumb and time, so two calls are equal
     * but distinct objects.
     */
    private static RemotePhotoBean remote() {
        RemotePhotoBean bean = new RemotePhotoBean();
        bean.setId(7);
        bean.setContent("c");
        bean.setThumb("t");
        bean.setTime(1000L);
        return bean;
    }
}
