import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * The pending check: java src/build/PendingCheck.java BUILD_LOG [--write]
 *
 * Reads the compile errors that a Maven build printed (kotlinc's and ECJ's) and fails when a file that is
 * not on pending.txt has an error, when a listed .java file has none, or when a listed file no longer exists.
 * With --write it prints the list that the log asks for instead of checking.
 */
public class PendingCheck {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get("").toAbsolutePath();
        String log = Files.readString(Paths.get(args[0]));
        if (!log.contains("(java-compile)")) {
            System.out.println("pending check: the log holds no compile of the main sources");
            System.exit(1);
        }
        Pattern error = Pattern.compile("^(?:\\[ERROR\\] |\\d+\\. ERROR in )(/\\S+?\\.(?:java|kt))(?::\\[|: \\(| \\(at line)", Pattern.MULTILINE);
        Set<String> failing = new TreeSet<>();
        Matcher m = error.matcher(log);
        while (m.find()) {
            String rel = base.relativize(Paths.get(m.group(1))).toString().replace('\\', '/');
            failing.add(rel.replaceFirst("^target/sources/", "src/main/java/"));
        }
        failing.removeIf(f -> !f.startsWith("src/main/java/"));
        Set<String> pending = new TreeSet<>();
        for (String l : Files.readAllLines(base.resolve("pending.txt"))) if (!l.isBlank()) pending.add(l.trim());

        if (args.length > 1 && args[1].equals("--write")) {
            Set<String> list = new TreeSet<>(failing);
            for (String p : pending) if (p.endsWith(".kt") && Files.exists(base.resolve(p))) list.add(p);
            Files.write(base.resolve("pending.txt"), list);
            System.out.println("pending.txt: " + list.size() + " files");
            return;
        }
        List<String> problems = new ArrayList<>();
        for (String f : failing) if (!pending.contains(f)) problems.add("has compile errors but is not on pending.txt: " + f);
        for (String p : pending) {
            if (!Files.exists(base.resolve(p))) problems.add("on pending.txt but no longer exists: " + p);
            else if (p.endsWith(".java") && !failing.contains(p)) problems.add("compiles now: take it off pending.txt: " + p);
        }
        problems.forEach(System.out::println);
        long java = pending.stream().filter(p -> p.endsWith(".java")).count();
        System.out.println("pending check: " + pending.size() + " files pending (" + java + " .java, "
                + (pending.size() - java) + " .kt), " + problems.size() + " problems");
        System.exit(problems.isEmpty() ? 0 : 1);
    }
}
