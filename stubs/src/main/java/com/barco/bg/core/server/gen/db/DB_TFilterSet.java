// Stand-in for BackStage's database filter set.
package com.barco.bg.core.server.gen.db;

public class DB_TFilterSet {
}
