/*
 * Stand-in for the messenger service, for running and testing the MIDlet on this machine only.
 * Run: java stubs/ChatServer.java [port] [accounts]   (default 5050 and stubs/accounts.txt)
 * An accounts line is: id<TAB>password<TAB>group:friend,friend;group:friend
 * It checks the password, sends the account's groups, relays MSG and CONF to the members that are
 * online, applies MOVE to the account in memory and prints each line it gets.
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class ChatServer {

    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Map<String, List<String>>> accounts = new HashMap<>();
    static final Map<String, DataOutputStream> online = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5050;

        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt"))) {
            String[] f = line.split("\t");
            Map<String, List<String>> groups = new LinkedHashMap<>();

            for (String group : f[2].split(";")) {
                String[] g = group.split(":", 2);
                groups.put(g[0], new ArrayList<>(Arrays.asList(g[1].split(","))));
            }

            passwords.put(f[0], f[1]);
            accounts.put(f[0], groups);
        }

        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("ChatServer listening on " + port);

            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void serve(Socket socket) {
        String user = null;

        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());

            while (true) {
                String line = in.readUTF();
                System.out.println(user + " > " + line);
                String[] f = line.split("\t", -1);

                if (f[0].equals("LOGIN")) {
                    if (!f[2].equals(passwords.get(f[1]))) {
                        send(out, "FAIL\twrong id or password");
                        return;
                    }

                    user = f[1];
                    login(user, out);
                } else if (user == null || f[0].equals("LOGOFF")) {
                    return;
                } else if (f[0].equals("MSG")) {
                    relay(f[1], "MSG\t" + user + "\t" + f[2]);
                } else if (f[0].equals("CONF")) {
                    for (String member : f[2].split(",")) {
                        if (!member.equals(user)) {
                            relay(member, "CONF\t" + f[1] + "\t" + user + "\t" + f[2] + "\t" + f[3]);
                        }
                    }
                } else if (f[0].equals("MOVE")) {
                    move(user, f[1], f[2], f[3]);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println(user + " gone: " + e);
        } finally {
            synchronized (online) {
                online.remove(user);
            }
        }
    }

    static synchronized void login(String user, DataOutputStream out) throws IOException {
        for (Map.Entry<String, List<String>> group : accounts.get(user).entrySet()) {
            send(out, "GROUP\t" + group.getKey() + "\t" + String.join(",", group.getValue()));
        }

        send(out, "OK");

        synchronized (online) {
            online.put(user, out);
        }
    }

    static synchronized void move(String user, String friend, String oldGroup, String newGroup) {
        Map<String, List<String>> groups = accounts.get(user);
        groups.get(oldGroup).remove(friend);
        groups.computeIfAbsent(newGroup, g -> new ArrayList<>()).add(friend);
    }

    static void relay(String to, String line) {
        DataOutputStream out;

        synchronized (online) {
            out = online.get(to);
        }

        try {
            if (out != null) {
                send(out, line);
            }
        } catch (IOException e) {
            System.out.println(to + " unreachable: " + e);
        }
    }

    static void send(DataOutputStream out, String line) throws IOException {
        synchronized (out) {
            out.writeUTF(line);
            out.flush();
        }
    }
}
