/*
 * Robolectric shadow for DexFile. Both constructors and close do nothing, and loadDex returns a
 * DexFile built from the source path. entries ignores that path and lists every class found under
 * the directories on java.class.path. Jar entries on the class path fail the directory check, so
 * only classes compiled into folders are reported.
 */
package com.dravitec.android.App.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * On a device the router scans the app's dex for its generated route classes. Under Robolectric
 * there is no dex, so this shadow lists the classes of every class-path folder instead.
 */
@Implements(DexFile.class)
public class ClasspathDexFileShadow {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected static DexFile loadDex(String src, String out, int flags) throws IOException {
        return new DexFile(src);
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                // Each path is made relative to its class-path root. A file a/b/C.class loses its
                // 6-character ".class" suffix and becomes a.b.C. A nested class a/b/C$D.class
                // keeps its dollar sign and becomes a.b.C$D.
                files.map(p -> root.relativize(p).toString()).filter(p -> p.endsWith(".class"))
                        .forEach(p -> names.add(p.substring(0, p.length() - 6).replace(File.separatorChar, '.')));
            } catch (IOException e) {
                // A folder that cannot be walked fails the whole listing rather than returning a
                // partial one.
                throw new UncheckedIOException(e);
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
