// Rewrites, in place, the class files under a folder that were built against the old Android support
// library so that they use AndroidX, as Android's build does for such libraries ("jetifier"): each
// support-library class name is mapped to its AndroidX name. Run with Java's single-file launcher and
// ASM on the class path: java -cp asm.jar:asm-commons.jar Jetify.java <classes dir> <package dir>...
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {
    private static final String[][] PREFIXES = {
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                for (String[] prefix : PREFIXES) {
                    if (internalName.startsWith(prefix[0])) {
                        return prefix[1] + internalName.substring(prefix[0].length());
                    }
                }
                return internalName;
            }
        };
        Path root = Path.of(args[0]);
        for (int i = 1; i < args.length; i++) {
            Path dir = root.resolve(args[i]);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            List<Path> classes;
            try (Stream<Path> files = Files.walk(dir)) {
                classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
