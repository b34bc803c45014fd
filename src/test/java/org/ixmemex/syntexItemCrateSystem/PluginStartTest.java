/*
 * Checks that starting the server enables the plugin, which writes config.yml and crates.yml, and
 * that /itemcrates sends three credit lines whose & codes, including a hex colour, are all
 * converted.
 */
package org.ixmemex.syntexItemCrateSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginStartTest extends PluginTest {

    @Test
    void enablesFromPluginYmlAndCreditsItsMakersInHexColour() {
        assertTrue(new File(plugins, "ItemCrates/config.yml").isFile());
        assertTrue(new File(plugins, "ItemCrates/crates.yml").isFile());

        server.dispatchCommand(steve, "itemcrates");
        List<String> lines = steve.getMessages();
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).contains("§x§2§2§6§1§F§B§lExampleStudio"), lines.get(0));
        lines.forEach(line -> assertFalse(line.contains("&"), line));
    }
}
