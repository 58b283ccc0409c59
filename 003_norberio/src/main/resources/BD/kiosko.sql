-- Esquema de la base de datos local del kiosko (MariaDB)
CREATE TABLE IF NOT EXISTS kiosko (
  id INT PRIMARY KEY,
  video VARCHAR(255) DEFAULT '',
  mensaje VARCHAR(500) DEFAULT '',
  loopc VARCHAR(10) DEFAULT '',
  camara VARCHAR(10) DEFAULT '',
  foto VARCHAR(255) DEFAULT ''
);
INSERT IGNORE INTO kiosko (id) VALUES (1);

CREATE TABLE IF NOT EXISTS consecutivos (
  ID INT PRIMARY KEY,
  valor VARCHAR(50) DEFAULT ''
);
INSERT IGNORE INTO consecutivos (ID, valor) VALUES (1, '0');

CREATE TABLE IF NOT EXISTS ticket (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  codigo VARCHAR(100),
  fecha DATETIME,
  placa VARCHAR(20),
  placa2 VARCHAR(20),
  placa3 VARCHAR(20),
  placa4 VARCHAR(20),
  placa5 VARCHAR(20),
  ID_vpar VARCHAR(50),
  tipo VARCHAR(20),
  QR VARCHAR(255),
  sincronizado INT
);

CREATE TABLE IF NOT EXISTS ticketv (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  codigo VARCHAR(100),
  date DATETIME,
  sincronizado INT
);

CREATE TABLE IF NOT EXISTS tarjetas (
  ID VARCHAR(50),
  codigo VARCHAR(100),
  fecha_inicio DATETIME,
  fecha_fin DATETIME,
  tratamiento VARCHAR(255),
  ANTIPASSBACK VARCHAR(10),
  estado VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS tarjetas_movimientos (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  codigo VARCHAR(100),
  fecha DATETIME,
  puerta VARCHAR(20),
  exitoso VARCHAR(5),
  mensaje VARCHAR(255),
  sincronizado INT
);
