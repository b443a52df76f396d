package com.calnezo.mama;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The checked-in R.java is hand-written and res/values/public.xml pins its numbers: every R.java
 * constant whose resource the project (or the pull-to-refresh library) defines must carry the
 * aapt-built table's id. R.java names nobody defines (umeng, styles, menus, ...) are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenRConsistencyTest {
    private static final String PKG = "com.calnezo.mama";

    @Test
    public void everyDefinedHandWrittenIdMatchesTheResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> problems = new ArrayList<>();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            if (typeName.equals("styleable")) continue;
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() != int.class) continue;
                int actual = res.getIdentifier(f.getName(), typeName, PKG);
                if (actual == 0) continue;
                checked++;
                if (actual != f.getInt(null)) {
                    problems.add(String.format("R.%s.%s=0x%08x but the table has 0x%08x",
                            typeName, f.getName(), f.getInt(null), actual));
                }
            }
        }
        // styleable: the array entry at each X_attr index must be that attr's id in the table
        for (Field f : R.styleable.class.getDeclaredFields()) {
            if (f.getType() != int.class) continue;
            String name = f.getName();
            int underscore = name.indexOf('_');
            int[] array = (int[]) R.styleable.class.getField(name.substring(0, underscore)).get(null);
            int actual = res.getIdentifier(name.substring(underscore + 1), "attr", PKG);
            checked++;
            if (actual == 0 || actual != array[f.getInt(null)]) {
                problems.add(String.format("R.styleable.%s -> 0x%08x but the table has 0x%08x",
                        name, array[f.getInt(null)], actual));
            }
        }
        assertTrue(problems.toString(), problems.isEmpty());
        assertTrue("only " + checked + " checked", checked > 100);
    }
}
