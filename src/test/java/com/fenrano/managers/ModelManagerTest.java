/*
 * Checks that ModelManager hands out one shared MediaManager. It also checks that the manager
 * copies a FolderDetail both when it is set and when it is read. Clearing either the object passed
 * in or the one returned leaves the stored folders intact.
 */
package com.fenrano.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenrano.model.Folder;
import com.fenrano.model.FolderDetail;

import org.junit.Test;

public class ModelManagerTest {

    @Test
    public void theSharedMediaManagerKeepsItsOwnCopies() {
        MediaManager manager = ModelManager.getInstance().getMediaManager();
        assertSame(manager, ModelManager.getInstance().getMediaManager());
        FolderDetail detail = new FolderDetail();
        detail.folders.add(new Folder("Nature", "101", "101", ""));
        manager.setListOfVideos(detail);
        detail.folders.clear();
        FolderDetail copy = manager.getListOfVideos();
        assertEquals("Nature", copy.folders.get(0).name);
        copy.folders.clear();
        assertEquals(1, manager.getListOfVideos().folders.size());
    }
}
