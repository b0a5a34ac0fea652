/*
 * Copies the sample tree under stubs/webcenter into a new temporary folder, so tests can add or
 * move files in data without touching the samples. It then starts WebCenterServer over that copy
 * on port 0, which lets the system pick a free port, and builds the base URL from the port
 * actually bound. stop ends the global WCSession before stopping the server.
 */
package com.dorviza.enterprise.WCCaller;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stubs.webcenter.WebCenterServer;

/** The WebCenter replacement, started in-process on a free port over a copy of the sample data. */
public class WebCenterFixture {
  public final File data;
  public final HttpServer server;
  public final String url;

  public WebCenterFixture() throws IOException {
    data = Files.createTempDirectory("webcenter").toFile();
    Path from = new File("stubs/webcenter").toPath();
    try (Stream<Path> files = Files.walk(from)) {
      // Files.walk lists each folder before its contents, so folders exist before files are copied
      // into them. The root maps onto the already created, empty data folder, and REPLACE_EXISTING
      // lets that copy succeed.
      for (Path p : (Iterable<Path>) files::iterator)
        Files.copy(p, data.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    server = WebCenterServer.start(data, 0);
    url = "http://localhost:" + server.getAddress().getPort() + "/WebCenter";
  }

  public File document(String project, String name) {
    return new File(new File(new File(data, "projects"), project), name);
  }

  public void stop() {
    WCSession.stopSession();
    server.stop(0);
  }
}
