package org.litepal.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradalia.pulse.model.DBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LitePal 1.x rules the app's sync code rests on (AppApplication's hourly records). */
@RunWith(RobolectricTestRunner.class)
public class DataSupportRulesTest {

    @Test
    public void updateKeepsFieldsLeftAtDefaultAndMaxOfNoRowsIsZero() {
        LitePalApplication.initialize(RuntimeEnvironment.getApplication());
        // With no hourly record yet, max is 0, not null: the app sends String.valueOf(max) on as a bound argument.
        assertEquals(Long.valueOf(0), DataSupport.where("type = ?", "1").max(DBModel.class, "timeInMillis", Long.class));

        DBModel hourly = new DBModel();
        hourly.setType(1);
        hourly.setTimeInMillis(1700000000000L);
        hourly.setStepCount(500);
        hourly.save();
        // The second packet of the hour adds the sleep values to the row through update(id).
        DBModel sleep = new DBModel();
        sleep.setSleep_time(3600000L);
        assertEquals(1, sleep.update(hourly.getId()));

        DBModel row = DataSupport.find(DBModel.class, hourly.getId());
        assertEquals(500, row.getStepCount());
        assertEquals(1, row.getType());
        assertEquals(3600000L, row.getSleep_time());
        assertEquals(Long.valueOf(1700000000000L),
                DataSupport.where("type = ?", "1").max(DBModel.class, "timeInMillis", Long.class));
        // select() reads only the columns named; the others keep the model's defaults.
        DBModel times = DataSupport.select("timeInMillis").where("timeInMillis > ?", "0").find(DBModel.class).get(0);
        assertEquals(0, times.getStepCount());
        assertNull(times.getMacAddress());
    }
}
