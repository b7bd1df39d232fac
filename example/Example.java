// Does Gradle's part for an app that applies the plugin, as no Gradle distribution runs here.
// Run: java --add-opens java.base/java.lang=ALL-UNNAMED -Dcas.settings.url=URL \
//        -cp target/classes:$(cat target/classpath.txt) example/Example.java PROJECT_DIR CAS_ID
import com.velvovik.gradleplugin.CASExtension;
import com.velvovik.gradleplugin.ConfigureCASTask;
import java.io.File;
import java.nio.file.Files;
import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

public class Example {
    public static void main(String[] args) throws Exception {
        // The path is made absolute so the project dir, the settings file and the manifest resolve
        // the same way whatever the working directory.
        File dir = new File(args[0]).getAbsoluteFile();
        Project project = ProjectBuilder.builder().withProjectDir(dir).build();
        // java stands in for the Android plugin's implementation configuration.
        project.getPluginManager().apply("java");
        project.getPluginManager().apply("com.velvovik.cas");

        // cas { casId = ...; includeFamiliesAds = true; adapters { ... } }
        CASExtension cas = project.getExtensions().getByType(CASExtension.class);
        cas.setCasId(args[1]);
        cas.setIncludeFamiliesAds(true);
        cas.adapters(adapters -> {
            adapters.setPangle(true);
            adapters.setMintegral(true);
            adapters.setGoogleAds(true);
        });
        ((ProjectInternal) project).evaluate();

        // The dependencies appear only after evaluate, because the plugin adds them in an
        // afterEvaluate hook.
        System.out.println("implementation dependencies:");
        project.getConfigurations().getByName("implementation").getDependencies().forEach(dependency ->
                System.out.println("  " + dependency.getGroup() + ":" + dependency.getName() + ":" + dependency.getVersion()));

        // configureCAS is registered in the same afterEvaluate hook, so this lookup fails on a
        // project that has not been evaluated.
        ConfigureCASTask task = (ConfigureCASTask) project.getTasks().getByName("configureCAS");
        // Called directly rather than through Gradle's task execution. It writes into PROJECT_DIR
        // and reads cas.settings.url.
        task.configure();
        System.out.println(task.getManifest() + ":");
        System.out.println(Files.readString(task.getManifest().toPath()));
        // Gradle's services leave threads running.
        System.exit(0);
    }
}
