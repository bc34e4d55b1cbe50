/*
 * The AMQP broker for the tests: Debian's rabbitmq-server on this machine (.ci/run installs it).
 * Starts it when it isn't running and adds the user the app logs in with.
 */
package stubs;

import java.net.InetSocketAddress;
import java.net.Socket;

public class Broker {
    private static boolean ready;

    public static synchronized void start() throws Exception {
        if (ready) {
            return;
        }
        if (!open()) {
            new ProcessBuilder("rabbitmq-server", "-detached").inheritIO().start().waitFor();
        }
        for (int i = 0; i < 30 && run("rabbitmqctl", "await_startup") != 0; i++) {
            Thread.sleep(2000);
        }
        run("rabbitmqctl", "add_user", "admin", "<RABBITMQ_PASSWORD>");
        run("rabbitmqctl", "set_permissions", "-p", "/", "admin", ".*", ".*", ".*");
        ready = true;
    }

    private static boolean open() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 5672), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int run(String... command) throws Exception {
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }
}
