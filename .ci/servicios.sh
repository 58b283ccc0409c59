#!/usr/bin/env bash
# Installs and starts what the tests and the programs need on this machine: MariaDB with the
# kiosk schema (database, user and password "kiosko"), Xvfb on display :99, CUPS with the PDF
# printer "kiosko", socat, and the /var/lock folder the serial library wants.
# Use: source .ci/servicios.sh   (it exports DISPLAY)
set -e
raiz="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
paquetes="mariadb-server xvfb socat cups printer-driver-cups-pdf cups-bsd netcat-openbsd poppler-utils maven"
if ! dpkg -s $paquetes >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $paquetes >/dev/null
fi
mkdir -p /var/lock
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
fi
mysql <<SQL
CREATE DATABASE IF NOT EXISTS kiosko;
CREATE USER IF NOT EXISTS 'kiosko'@'localhost' IDENTIFIED BY 'kiosko';
GRANT ALL ON kiosko.* TO 'kiosko'@'localhost';
SQL
mysql kiosko < "$raiz/003_norberio/src/main/resources/BD/kiosko.sql"
if ! pgrep -x Xvfb >/dev/null; then
  Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 &
  sleep 1
fi
export DISPLAY=:99
if ! pgrep -x cupsd >/dev/null; then
  cupsd
  sleep 1
fi
lpstat -p kiosko >/dev/null 2>&1 || lpadmin -p kiosko -v cups-pdf:/ -E -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
set +e
