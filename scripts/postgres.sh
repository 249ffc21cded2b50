#!/usr/bin/env bash
# Installs and starts a PostgreSQL server, then creates the role and database "backend" that the
# tests and the example use, with the nvl function. Run as root; safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update
  apt-get install -y postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
  pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -n 1)" main
fi
read -r version cluster port status _ < <(pg_lsclusters -h | head -n 1)
if [ "$status" != online ]; then
  pg_ctlcluster "$version" "$cluster" start
fi

as_postgres() { runuser -u postgres -- psql -p "$port" -v ON_ERROR_STOP=1 -tAq "$@"; }
if [ -z "$(as_postgres -c "SELECT 1 FROM pg_roles WHERE rolname = 'backend'")" ]; then
  as_postgres -c "CREATE ROLE backend LOGIN PASSWORD 'backend'"
fi
if [ -z "$(as_postgres -c "SELECT 1 FROM pg_database WHERE datname = 'backend'")" ]; then
  as_postgres -c "CREATE DATABASE backend OWNER backend"
fi
as_postgres -d backend < src/main/resources/ru/fentetec/platform/hibernate/dialect/postgresql-nvl.sql
echo "PostgreSQL $version/$cluster is ready on port $port: database backend, user backend"
