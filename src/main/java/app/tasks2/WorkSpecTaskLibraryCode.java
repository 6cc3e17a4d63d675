// Code cut from WorkSpecTask.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// WorkSpecTask.java, first commit lines 65-326
            case 0: {
                // Each case receives the same untyped argument and casts it to the connection
                // itself, so passing anything other than an SQLiteConnection fails here with a
                // ClassCastException before any SQL is prepared.
                SQLiteConnection _connection = (SQLiteConnection) obj;
                // A null connection is rejected here with an exception that names _connection,
                // rather than surfacing later as a failure inside prepare.
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Removes every WorkProgress row. The return value carries no count.
                SQLiteStatement prepare = _connection.prepare("DELETE FROM WorkProgress");
                // The try opens only after prepare has returned, so a prepare that throws leaves
                // no statement to close; every case below follows the same prepare-then-try shape.
                try {
                    // A DELETE yields no result rows, so a single step runs the whole statement
                    // and its boolean result is ignored.
                    prepare.step();
                    // Unit.INSTANCE is the Kotlin no-result value, so the caller gets a non-null
                    // object here even though nothing about the deletion is reported back.
                    return Unit.INSTANCE;
                } finally {
                    prepare.close();
                }
            }
            /**
             * The braces around each case give it its own scope, which is what lets every case
             * declare a local named _connection without clashing with the others.
             */
            case 1: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Selects state-0 rows whose schedule_requested_at is anything other than -1, in
                // no set order.
                SQLiteStatement prepare2 = _connection.prepare("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at<>-1");
                try {
                    // Indices are looked up by name once before the loop, so the column order of
                    // SELECT * does not matter. Cases 2, 3 and 6 repeat the same lookup and row
                    // mapping, so a column change has to be made in all four.
                    int columnIndex = BaseListener.columnIndex(prepare2, "id");
                    // state is stored as an integer and narrowed to int before
                    // BaseListener.toWorkState converts it, and the numeric codes in every WHERE
                    // clause here (0, 1, 2, 3 and 5) compare against that same stored integer.
                    int columnIndex2 = BaseListener.columnIndex(prepare2, "state");
                    int columnIndex3 = BaseListener.columnIndex(prepare2, "worker_class_name");
                    int columnIndex4 = BaseListener.columnIndex(prepare2, "input_merger_class_name");
                    int columnIndex5 = BaseListener.columnIndex(prepare2, "input");
                    int columnIndex6 = BaseListener.columnIndex(prepare2, "output");
                    int columnIndex7 = BaseListener.columnIndex(prepare2, "initial_delay");
                    int columnIndex8 = BaseListener.columnIndex(prepare2, "interval_duration");
                    int columnIndex9 = BaseListener.columnIndex(prepare2, "flex_duration");
                    int columnIndex10 = BaseListener.columnIndex(prepare2, "run_attempt_count");
                    int columnIndex11 = BaseListener.columnIndex(prepare2, "backoff_policy");
                    int columnIndex12 = BaseListener.columnIndex(prepare2, "backoff_delay_duration");
                    // last_enqueue_time is the sort key in cases 3 and 6; here it is only mapped
                    // into the WorkSpec, because this query has no ORDER BY.
                    int columnIndex13 = BaseListener.columnIndex(prepare2, "last_enqueue_time");
                    int columnIndex14 = BaseListener.columnIndex(prepare2, "minimum_retention_duration");
                    // This column is both filtered on by the WHERE clause and mapped back into
                    // each WorkSpec, so every object this case returns carries a
                    // schedule_requested_at other than -1.
                    int columnIndex15 = BaseListener.columnIndex(prepare2, "schedule_requested_at");
                    int columnIndex16 = BaseListener.columnIndex(prepare2, "run_in_foreground");
                    int columnIndex17 = BaseListener.columnIndex(prepare2, "out_of_quota_policy");
                    int columnIndex18 = BaseListener.columnIndex(prepare2, "period_count");
                    int columnIndex19 = BaseListener.columnIndex(prepare2, "generation");
                    int columnIndex20 = BaseListener.columnIndex(prepare2, "next_schedule_time_override");
                    int columnIndex21 = BaseListener.columnIndex(prepare2, "next_schedule_time_override_generation");
                    int columnIndex22 = BaseListener.columnIndex(prepare2, "stop_reason");
                    int columnIndex23 = BaseListener.columnIndex(prepare2, "trace_tag");
                    int columnIndex24 = BaseListener.columnIndex(prepare2, "backoff_on_system_interruptions");
                    int columnIndex25 = BaseListener.columnIndex(prepare2, "required_network_type");
                    int columnIndex26 = BaseListener.columnIndex(prepare2, "required_network_request");
                    int columnIndex27 = BaseListener.columnIndex(prepare2, "requires_charging");
                    int columnIndex28 = BaseListener.columnIndex(prepare2, "requires_device_idle");
                    int columnIndex29 = BaseListener.columnIndex(prepare2, "requires_battery_not_low");
                    int columnIndex30 = BaseListener.columnIndex(prepare2, "requires_storage_not_low");
                    // The two trigger delays are passed to Constraints as raw longs with no
                    // conversion, in the same order they are looked up here.
                    int columnIndex31 = BaseListener.columnIndex(prepare2, "trigger_content_update_delay");
                    int columnIndex32 = BaseListener.columnIndex(prepare2, "trigger_max_content_delay");
                    int columnIndex33 = BaseListener.columnIndex(prepare2, "content_uri_triggers");
                    // The list is raw; each element is a WorkSpec, and a caller has to cast
                    // elements itself.
                    ArrayList arrayList = new ArrayList();
                    // step returns true once per result row and false after the last, so exactly
                    // one WorkSpec is added per matching row; if a conversion throws partway
                    // through, the partial list is dropped and never returned.
                    while (prepare2.step()) {
                        // The argument order follows the WorkSpec constructor, not the column
                        // order. Constraints goes right after flex_duration, and inside it the
                        // network request blob comes before the network type. Integer flags map to
                        // true for any nonzero value. Only trace_tag and
                        // backoff_on_system_interruptions keep NULL as null. The int casts drop
                        // the high bits of any larger stored value.
                        arrayList.add(new WorkSpec(prepare2.getText(columnIndex), BaseListener.toWorkState((int) prepare2.getLong(columnIndex2)), prepare2.getText(columnIndex3), prepare2.getText(columnIndex4), BaseListener.toData(prepare2.getBlob(columnIndex5)), BaseListener.toData(prepare2.getBlob(columnIndex6)), prepare2.getLong(columnIndex7), prepare2.getLong(columnIndex8), prepare2.getLong(columnIndex9), new Constraints(BaseListener.toNetworkRequest(prepare2.getBlob(columnIndex26)), BaseListener.toNetworkType((int) prepare2.getLong(columnIndex25)), ((int) prepare2.getLong(columnIndex27)) != 0, ((int) prepare2.getLong(columnIndex28)) != 0, ((int) prepare2.getLong(columnIndex29)) != 0, ((int) prepare2.getLong(columnIndex30)) != 0, prepare2.getLong(columnIndex31), prepare2.getLong(columnIndex32), BaseListener.toContentUriTriggers(prepare2.getBlob(columnIndex33))), (int) prepare2.getLong(columnIndex10), BaseListener.toBackoffPolicy((int) prepare2.getLong(columnIndex11)), prepare2.getLong(columnIndex12), prepare2.getLong(columnIndex13), prepare2.getLong(columnIndex14), prepare2.getLong(columnIndex15), ((int) prepare2.getLong(columnIndex16)) != 0, BaseListener.toOutOfQuotaPolicy((int) prepare2.getLong(columnIndex17)), (int) prepare2.getLong(columnIndex18), (int) prepare2.getLong(columnIndex19), prepare2.getLong(columnIndex20), (int) prepare2.getLong(columnIndex21), (int) prepare2.getLong(columnIndex22), prepare2.isNull(columnIndex23) ? null : prepare2.getText(columnIndex23), prepare2.isNull(columnIndex24) ? null : Boolean.valueOf(((int) prepare2.getLong(columnIndex24)) != 0)));
                    }
                    // No matching rows gives an empty list, never null.
                    return arrayList;
                } finally {
                    // Closing in finally releases the statement both on return and when a row
                    // conversion throws.
                    prepare2.close();
                }
            }
            /**
             * Case 2 binds nothing: the state value 1 is written into the SQL text, so the
             * prepared statement can be stepped directly.
             */
            case 2: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Selects every row in state 1, in no set order.
                SQLiteStatement prepare3 = _connection.prepare("SELECT * FROM workspec WHERE state=1");
                // From here on the column lookups, the loop and the return all sit inside the try,
                // so a failing index lookup also reaches close.
                try {
                    // These indexes are numbered on from case 1 only to keep the names distinct;
                    // each refers to this statement alone and cannot be reused with another case's
                    // statement.
                    int columnIndex34 = BaseListener.columnIndex(prepare3, "id");
                    int columnIndex35 = BaseListener.columnIndex(prepare3, "state");
                    int columnIndex36 = BaseListener.columnIndex(prepare3, "worker_class_name");
                    int columnIndex37 = BaseListener.columnIndex(prepare3, "input_merger_class_name");
                    int columnIndex38 = BaseListener.columnIndex(prepare3, "input");
                    int columnIndex39 = BaseListener.columnIndex(prepare3, "output");
                    int columnIndex40 = BaseListener.columnIndex(prepare3, "initial_delay");
                    int columnIndex41 = BaseListener.columnIndex(prepare3, "interval_duration");
                    int columnIndex42 = BaseListener.columnIndex(prepare3, "flex_duration");
                    int columnIndex43 = BaseListener.columnIndex(prepare3, "run_attempt_count");
                    int columnIndex44 = BaseListener.columnIndex(prepare3, "backoff_policy");
                    int columnIndex45 = BaseListener.columnIndex(prepare3, "backoff_delay_duration");
                    int columnIndex46 = BaseListener.columnIndex(prepare3, "last_enqueue_time");
                    int columnIndex47 = BaseListener.columnIndex(prepare3, "minimum_retention_duration");
                    int columnIndex48 = BaseListener.columnIndex(prepare3, "schedule_requested_at");
                    int columnIndex49 = BaseListener.columnIndex(prepare3, "run_in_foreground");
                    int columnIndex50 = BaseListener.columnIndex(prepare3, "out_of_quota_policy");
                    int columnIndex51 = BaseListener.columnIndex(prepare3, "period_count");
                    int columnIndex52 = BaseListener.columnIndex(prepare3, "generation");
                    int columnIndex53 = BaseListener.columnIndex(prepare3, "next_schedule_time_override");
                    int columnIndex54 = BaseListener.columnIndex(prepare3, "next_schedule_time_override_generation");
                    int columnIndex55 = BaseListener.columnIndex(prepare3, "stop_reason");
                    int columnIndex56 = BaseListener.columnIndex(prepare3, "trace_tag");
                    int columnIndex57 = BaseListener.columnIndex(prepare3, "backoff_on_system_interruptions");
                    int columnIndex58 = BaseListener.columnIndex(prepare3, "required_network_type");
                    int columnIndex59 = BaseListener.columnIndex(prepare3, "required_network_request");
                    int columnIndex60 = BaseListener.columnIndex(prepare3, "requires_charging");
                    int columnIndex61 = BaseListener.columnIndex(prepare3, "requires_device_idle");
                    int columnIndex62 = BaseListener.columnIndex(prepare3, "requires_battery_not_low");
                    int columnIndex63 = BaseListener.columnIndex(prepare3, "requires_storage_not_low");
                    int columnIndex64 = BaseListener.columnIndex(prepare3, "trigger_content_update_delay");
                    int columnIndex65 = BaseListener.columnIndex(prepare3, "trigger_max_content_delay");
                    int columnIndex66 = BaseListener.columnIndex(prepare3, "content_uri_triggers");
                    ArrayList arrayList2 = new ArrayList();
                    while (prepare3.step()) {
                        // Same conversion as case 1. As a trace of the int narrowing: a
                        // requires_charging value stored as 4294967297 becomes 1 and maps to true,
                        // while 4294967296 becomes 0 and maps to false.
                        arrayList2.add(new WorkSpec(prepare3.getText(columnIndex34), BaseListener.toWorkState((int) prepare3.getLong(columnIndex35)), prepare3.getText(columnIndex36), prepare3.getText(columnIndex37), BaseListener.toData(prepare3.getBlob(columnIndex38)), BaseListener.toData(prepare3.getBlob(columnIndex39)), prepare3.getLong(columnIndex40), prepare3.getLong(columnIndex41), prepare3.getLong(columnIndex42), new Constraints(BaseListener.toNetworkRequest(prepare3.getBlob(columnIndex59)), BaseListener.toNetworkType((int) prepare3.getLong(columnIndex58)), ((int) prepare3.getLong(columnIndex60)) != 0, ((int) prepare3.getLong(columnIndex61)) != 0, ((int) prepare3.getLong(columnIndex62)) != 0, ((int) prepare3.getLong(columnIndex63)) != 0, prepare3.getLong(columnIndex64), prepare3.getLong(columnIndex65), BaseListener.toContentUriTriggers(prepare3.getBlob(columnIndex66))), (int) prepare3.getLong(columnIndex43), BaseListener.toBackoffPolicy((int) prepare3.getLong(columnIndex44)), prepare3.getLong(columnIndex45), prepare3.getLong(columnIndex46), prepare3.getLong(columnIndex47), prepare3.getLong(columnIndex48), ((int) prepare3.getLong(columnIndex49)) != 0, BaseListener.toOutOfQuotaPolicy((int) prepare3.getLong(columnIndex50)), (int) prepare3.getLong(columnIndex51), (int) prepare3.getLong(columnIndex52), prepare3.getLong(columnIndex53), (int) prepare3.getLong(columnIndex54), (int) prepare3.getLong(columnIndex55), prepare3.isNull(columnIndex56) ? null : prepare3.getText(columnIndex56), prepare3.isNull(columnIndex57) ? null : Boolean.valueOf(((int) prepare3.getLong(columnIndex57)) != 0)));
                    }
                    // The list keeps whatever row order SQLite produced, which is not fixed
                    // between calls, so a caller that needs an order has to sort it.
                    return arrayList2;
                } finally {
                    prepare3.close();
                }
            }
            /**
             * Case 3 is the counterpart of case 1: both take only state 0, but this one keeps rows
             * whose schedule_requested_at is exactly -1, the value case 7 writes.
             */
            case 3: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Takes only state-0 rows whose schedule_requested_at is -1 and which carry
                // content URI triggers, oldest enqueue first. LENGTH of a NULL blob is NULL, so
                // rows with NULL triggers are left out along with rows whose triggers are empty.
                SQLiteStatement prepare4 = _connection.prepare("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 AND LENGTH(content_uri_triggers)<>0 ORDER BY last_enqueue_time");
                // Like cases 1 and 2 this query has no placeholder, so nothing is bound before the
                // first step.
                try {
                    // The same column names are resolved again on this statement; indexes from
                    // another case's statement are not carried over.
                    int columnIndex67 = BaseListener.columnIndex(prepare4, "id");
                    int columnIndex68 = BaseListener.columnIndex(prepare4, "state");
                    int columnIndex69 = BaseListener.columnIndex(prepare4, "worker_class_name");
                    int columnIndex70 = BaseListener.columnIndex(prepare4, "input_merger_class_name");
                    int columnIndex71 = BaseListener.columnIndex(prepare4, "input");
                    int columnIndex72 = BaseListener.columnIndex(prepare4, "output");
                    int columnIndex73 = BaseListener.columnIndex(prepare4, "initial_delay");
                    int columnIndex74 = BaseListener.columnIndex(prepare4, "interval_duration");
                    int columnIndex75 = BaseListener.columnIndex(prepare4, "flex_duration");
                    int columnIndex76 = BaseListener.columnIndex(prepare4, "run_attempt_count");
                    int columnIndex77 = BaseListener.columnIndex(prepare4, "backoff_policy");
                    int columnIndex78 = BaseListener.columnIndex(prepare4, "backoff_delay_duration");
                    int columnIndex79 = BaseListener.columnIndex(prepare4, "last_enqueue_time");
                    int columnIndex80 = BaseListener.columnIndex(prepare4, "minimum_retention_duration");
                    int columnIndex81 = BaseListener.columnIndex(prepare4, "schedule_requested_at");
                    int columnIndex82 = BaseListener.columnIndex(prepare4, "run_in_foreground");
                    int columnIndex83 = BaseListener.columnIndex(prepare4, "out_of_quota_policy");
                    int columnIndex84 = BaseListener.columnIndex(prepare4, "period_count");
                    int columnIndex85 = BaseListener.columnIndex(prepare4, "generation");
                    int columnIndex86 = BaseListener.columnIndex(prepare4, "next_schedule_time_override");
                    int columnIndex87 = BaseListener.columnIndex(prepare4, "next_schedule_time_override_generation");
                    int columnIndex88 = BaseListener.columnIndex(prepare4, "stop_reason");
                    int columnIndex89 = BaseListener.columnIndex(prepare4, "trace_tag");
                    int columnIndex90 = BaseListener.columnIndex(prepare4, "backoff_on_system_interruptions");
                    int columnIndex91 = BaseListener.columnIndex(prepare4, "required_network_type");
                    int columnIndex92 = BaseListener.columnIndex(prepare4, "required_network_request");
                    int columnIndex93 = BaseListener.columnIndex(prepare4, "requires_charging");
                    int columnIndex94 = BaseListener.columnIndex(prepare4, "requires_device_idle");
                    int columnIndex95 = BaseListener.columnIndex(prepare4, "requires_battery_not_low");
                    int columnIndex96 = BaseListener.columnIndex(prepare4, "requires_storage_not_low");
                    int columnIndex97 = BaseListener.columnIndex(prepare4, "trigger_content_update_delay");
                    int columnIndex98 = BaseListener.columnIndex(prepare4, "trigger_max_content_delay");
                    int columnIndex99 = BaseListener.columnIndex(prepare4, "content_uri_triggers");
                    ArrayList arrayList3 = new ArrayList();
                    // Rows arrive in ascending last_enqueue_time order; rows with equal times come
                    // in no set order, and SQLite sorts a NULL time before all others.
                    while (prepare4.step()) {
                        // Every row here passed the LENGTH filter, so toContentUriTriggers always
                        // receives a non-empty blob in this case, unlike in cases 1, 2 and 6.
                        arrayList3.add(new WorkSpec(prepare4.getText(columnIndex67), BaseListener.toWorkState((int) prepare4.getLong(columnIndex68)), prepare4.getText(columnIndex69), prepare4.getText(columnIndex70), BaseListener.toData(prepare4.getBlob(columnIndex71)), BaseListener.toData(prepare4.getBlob(columnIndex72)), prepare4.getLong(columnIndex73), prepare4.getLong(columnIndex74), prepare4.getLong(columnIndex75), new Constraints(BaseListener.toNetworkRequest(prepare4.getBlob(columnIndex92)), BaseListener.toNetworkType((int) prepare4.getLong(columnIndex91)), ((int) prepare4.getLong(columnIndex93)) != 0, ((int) prepare4.getLong(columnIndex94)) != 0, ((int) prepare4.getLong(columnIndex95)) != 0, ((int) prepare4.getLong(columnIndex96)) != 0, prepare4.getLong(columnIndex97), prepare4.getLong(columnIndex98), BaseListener.toContentUriTriggers(prepare4.getBlob(columnIndex99))), (int) prepare4.getLong(columnIndex76), BaseListener.toBackoffPolicy((int) prepare4.getLong(columnIndex77)), prepare4.getLong(columnIndex78), prepare4.getLong(columnIndex79), prepare4.getLong(columnIndex80), prepare4.getLong(columnIndex81), ((int) prepare4.getLong(columnIndex82)) != 0, BaseListener.toOutOfQuotaPolicy((int) prepare4.getLong(columnIndex83)), (int) prepare4.getLong(columnIndex84), (int) prepare4.getLong(columnIndex85), prepare4.getLong(columnIndex86), (int) prepare4.getLong(columnIndex87), (int) prepare4.getLong(columnIndex88), prepare4.isNull(columnIndex89) ? null : prepare4.getText(columnIndex89), prepare4.isNull(columnIndex90) ? null : Boolean.valueOf(((int) prepare4.getLong(columnIndex90)) != 0)));
                    }
                    // Because the list keeps the SQL order, its first element is the row with the
                    // smallest last_enqueue_time, and the list is empty when no row qualifies.
                    return arrayList3;
                } finally {
                    prepare4.close();
                }
            }
            /**
             * Case 4 counts rows with content triggers in any state other than 2, 3 or 5 and
             * ignores schedule_requested_at, so its count can exceed the size of the case 3 list,
             * which is limited to state 0 and -1.
             */
            case 4: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Counts rows with content URI triggers whose state is not 2, 3 or 5.
                SQLiteStatement prepare5 = _connection.prepare("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)");
                // The int returned below is boxed to an Integer on return, the same type case 7
                // produces through Integer.valueOf.
                try {
                    // COUNT(*) always yields one row, so the 0 fallback applies only if step
                    // reports none. The long is narrowed to int, so a count past Integer.MAX_VALUE
                    // would wrap.
                    return (int) (prepare5.step() ? prepare5.getLong(0) : 0L);
                } finally {
                    prepare5.close();
                }
            }
            /**
             * This case returns a boxed Boolean, while cases 4 and 7 return an Integer, so a
             * caller has to cast the result according to which case ran.
             */
            case 5: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // COUNT(*) > 0 yields a single row holding 0 or 1, so LIMIT 1 does not change the
                // result. The answer is true when any row's state lies outside 2, 3 and 5.
                SQLiteStatement prepare6 = _connection.prepare("SELECT COUNT(*) > 0 FROM workspec WHERE state NOT IN (2, 3, 5) LIMIT 1");
                try {
                    // The stored value is 0 or 1, so the narrowing to int is exact; if step
                    // reports no row, the 0 fallback yields false.
                    return (prepare6.step() ? (int) prepare6.getLong(0) : 0) != 0;
                } finally {
                    prepare6.close();
                }
            }
            /**
             * Case 6 is the only query here that binds a parameter: the row limit goes through the
             * ? placeholder rather than being written into the SQL.
             */
            case 6: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                SQLiteStatement prepare7 = _connection.prepare("SELECT * FROM workspec WHERE state=0 ORDER BY last_enqueue_time LIMIT ?");
                try {
                    // Caps the result at the 200 oldest state-0 rows by last_enqueue_time.
                    prepare7.bindLong(1, 200L);
                    // The bind above has to come before the first step, since SQLite rejects
                    // binding into a statement that has already been stepped until it is reset;
                    // the name lookups here do not depend on it.
                    int columnIndex100 = BaseListener.columnIndex(prepare7, "id");
                    int columnIndex101 = BaseListener.columnIndex(prepare7, "state");
                    int columnIndex102 = BaseListener.columnIndex(prepare7, "worker_class_name");
                    int columnIndex103 = BaseListener.columnIndex(prepare7, "input_merger_class_name");
                    int columnIndex104 = BaseListener.columnIndex(prepare7, "input");
                    int columnIndex105 = BaseListener.columnIndex(prepare7, "output");
                    int columnIndex106 = BaseListener.columnIndex(prepare7, "initial_delay");
                    int columnIndex107 = BaseListener.columnIndex(prepare7, "interval_duration");
                    int columnIndex108 = BaseListener.columnIndex(prepare7, "flex_duration");
                    int columnIndex109 = BaseListener.columnIndex(prepare7, "run_attempt_count");
                    int columnIndex110 = BaseListener.columnIndex(prepare7, "backoff_policy");
                    int columnIndex111 = BaseListener.columnIndex(prepare7, "backoff_delay_duration");
                    int columnIndex112 = BaseListener.columnIndex(prepare7, "last_enqueue_time");
                    int columnIndex113 = BaseListener.columnIndex(prepare7, "minimum_retention_duration");
                    int columnIndex114 = BaseListener.columnIndex(prepare7, "schedule_requested_at");
                    int columnIndex115 = BaseListener.columnIndex(prepare7, "run_in_foreground");
                    int columnIndex116 = BaseListener.columnIndex(prepare7, "out_of_quota_policy");
                    int columnIndex117 = BaseListener.columnIndex(prepare7, "period_count");
                    int columnIndex118 = BaseListener.columnIndex(prepare7, "generation");
                    int columnIndex119 = BaseListener.columnIndex(prepare7, "next_schedule_time_override");
                    int columnIndex120 = BaseListener.columnIndex(prepare7, "next_schedule_time_override_generation");
                    int columnIndex121 = BaseListener.columnIndex(prepare7, "stop_reason");
                    int columnIndex122 = BaseListener.columnIndex(prepare7, "trace_tag");
                    int columnIndex123 = BaseListener.columnIndex(prepare7, "backoff_on_system_interruptions");
                    int columnIndex124 = BaseListener.columnIndex(prepare7, "required_network_type");
                    int columnIndex125 = BaseListener.columnIndex(prepare7, "required_network_request");
                    int columnIndex126 = BaseListener.columnIndex(prepare7, "requires_charging");
                    int columnIndex127 = BaseListener.columnIndex(prepare7, "requires_device_idle");
                    int columnIndex128 = BaseListener.columnIndex(prepare7, "requires_battery_not_low");
                    int columnIndex129 = BaseListener.columnIndex(prepare7, "requires_storage_not_low");
                    int columnIndex130 = BaseListener.columnIndex(prepare7, "trigger_content_update_delay");
                    int columnIndex131 = BaseListener.columnIndex(prepare7, "trigger_max_content_delay");
                    int columnIndex132 = BaseListener.columnIndex(prepare7, "content_uri_triggers");
                    ArrayList arrayList4 = new ArrayList();
                    // The LIMIT bound above caps this loop at 200 iterations, however many rows
                    // are in state 0.
                    while (prepare7.step()) {
                        // Same conversion as case 1. Because the rows are ordered by
                        // last_enqueue_time before the limit applies, a state-0 row enqueued after
                        // the 200th is left out of this call.
                        arrayList4.add(new WorkSpec(prepare7.getText(columnIndex100), BaseListener.toWorkState((int) prepare7.getLong(columnIndex101)), prepare7.getText(columnIndex102), prepare7.getText(columnIndex103), BaseListener.toData(prepare7.getBlob(columnIndex104)), BaseListener.toData(prepare7.getBlob(columnIndex105)), prepare7.getLong(columnIndex106), prepare7.getLong(columnIndex107), prepare7.getLong(columnIndex108), new Constraints(BaseListener.toNetworkRequest(prepare7.getBlob(columnIndex125)), BaseListener.toNetworkType((int) prepare7.getLong(columnIndex124)), ((int) prepare7.getLong(columnIndex126)) != 0, ((int) prepare7.getLong(columnIndex127)) != 0, ((int) prepare7.getLong(columnIndex128)) != 0, ((int) prepare7.getLong(columnIndex129)) != 0, prepare7.getLong(columnIndex130), prepare7.getLong(columnIndex131), BaseListener.toContentUriTriggers(prepare7.getBlob(columnIndex132))), (int) prepare7.getLong(columnIndex109), BaseListener.toBackoffPolicy((int) prepare7.getLong(columnIndex110)), prepare7.getLong(columnIndex111), prepare7.getLong(columnIndex112), prepare7.getLong(columnIndex113), prepare7.getLong(columnIndex114), ((int) prepare7.getLong(columnIndex115)) != 0, BaseListener.toOutOfQuotaPolicy((int) prepare7.getLong(columnIndex116)), (int) prepare7.getLong(columnIndex117), (int) prepare7.getLong(columnIndex118), prepare7.getLong(columnIndex119), (int) prepare7.getLong(columnIndex120), (int) prepare7.getLong(columnIndex121), prepare7.isNull(columnIndex122) ? null : prepare7.getText(columnIndex122), prepare7.isNull(columnIndex123) ? null : Boolean.valueOf(((int) prepare7.getLong(columnIndex123)) != 0)));
                    }
                    // The list holds between 0 and 200 WorkSpecs, oldest enqueue first.
                    return arrayList4;
                } finally {
                    prepare7.close();
                }
            }
            /**
             * The state filter here is the same as in cases 4 and 5, so the rows updated are
             * exactly the ones case 5 tests for and include every row case 4 counts.
             */
            case 7: {
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Sets schedule_requested_at to -1 on every row whose state is not 2, 3 or 5.
                // Those rows then stop matching the case 1 query. The ones in state 0 that carry
                // content triggers start matching case 3.
                SQLiteStatement prepare8 = _connection.prepare("UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)");
                try {
                    // One step runs the whole UPDATE; it returns false, since an UPDATE produces
                    // no result rows.
                    prepare8.step();
                    // Read after step on the same connection, with no other statement run in
                    // between, so it reflects this UPDATE.
                    return Integer.valueOf(BaseDao.changesCount(_connection));
                } finally {
                    // The return expression is evaluated before finally runs, so the change count
                    // has already been read by the time the statement is closed.
                    prepare8.close();
                }
            }
