#!/usr/bin/env bash
# Starts (start) or stops (stop) the app's local backend: a private PostgreSQL and parse-server
# (index.js) in the background, their files under $RUN_DIR. start returns once the server answers;
# run CMD... starts it, runs the command, stops it and exits with the command's status.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
export RUN_DIR=${RUN_DIR:-/tmp/freshcart-backend} PG_PORT=${PG_PORT:-54329} PARSE_PORT=${PARSE_PORT:-1337}
pg=/usr/lib/postgresql/15/bin
as_pg() { runuser -u postgres -- "$@"; }

case "${1:-}" in
start)
  mkdir -p "$RUN_DIR/pg" "$RUN_DIR/socket"
  chown -R postgres "$RUN_DIR/pg" "$RUN_DIR/socket"
  chmod 755 "$RUN_DIR"
  if [ ! -f "$RUN_DIR/pg/data/PG_VERSION" ]; then
    as_pg "$pg/initdb" -D "$RUN_DIR/pg/data" -A trust -U postgres > "$RUN_DIR/initdb.log"
    fresh=1
  fi
  as_pg "$pg/pg_ctl" -D "$RUN_DIR/pg/data" -l "$RUN_DIR/pg/server.log" -w \
    -o "-p $PG_PORT -k $RUN_DIR/socket -c listen_addresses=127.0.0.1" start > /dev/null
  until as_pg "$pg/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT"; do sleep 0.5; done
  if [ -n "${fresh:-}" ]; then
    as_pg psql -q -h 127.0.0.1 -p "$PG_PORT" -U postgres -c "CREATE ROLE parse LOGIN PASSWORD 'parse'" -c "CREATE DATABASE parse OWNER parse"
  fi
  (cd "$RUN_DIR" || exit 1; nohup node "$here/index.js" > "$RUN_DIR/server.log" 2>&1 & echo $! > "$RUN_DIR/server.pid")
  for _ in $(seq 120); do
    grep -q "backend ready" "$RUN_DIR/server.log" && exit 0
    kill -0 "$(cat "$RUN_DIR/server.pid")" 2> /dev/null || break
    sleep 0.5
  done
  cat "$RUN_DIR/server.log" >&2
  exit 1
  ;;
stop)
  [ -f "$RUN_DIR/server.pid" ] && kill "$(cat "$RUN_DIR/server.pid")" 2> /dev/null || true
  rm -f "$RUN_DIR/server.pid"
  as_pg "$pg/pg_ctl" -D "$RUN_DIR/pg/data" -m fast stop > /dev/null 2>&1 || true
  ;;
run)
  shift
  trap '"$0" stop' EXIT
  "$0" start
  "$@"
  ;;
*)
  echo "usage: $0 start|stop|run CMD..." >&2
  exit 2
  ;;
esac
