package com.lorrera.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stored-login XML as the launcher reads it back. */
@RunWith(RobolectricTestRunner.class)
public class Ke224cConfigXmlTest {

    @Test
    public void itemAttributesAreRead() {
        Ke224cConfigXml xml = new Ke224cConfigXml();
        xml.fke224cparseXml("<?xml version=\"1.0\"?><Config><Item server=\"cloud.host\" port=\"6203\""
                + " username=\"alice\" password=\"secret\" remember=\"TRUE\"/></Config>");
        assertEquals("cloud.host", xml.fke224cserver);
        assertEquals("6203", xml.fke224cport);
        assertEquals("alice", xml.fke224cusername);
        assertEquals("secret", xml.fke224cpassword);
        assertTrue(xml.fke224crememberPassword);
    }
}
